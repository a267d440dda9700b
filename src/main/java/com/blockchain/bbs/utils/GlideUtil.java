/*
 * Thin wrappers that start an asynchronous Glide load of a URL into an ImageView, optionally with
 * a placeholder resource and, for circular avatars, without the fade-in animation.
 */
package com.blockchain.bbs.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from URLs with Glide.
 */
public class GlideUtil {

    public static void showImageView(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * placeholderRes 在加载中和加载失败时显示
     */
    public static void showImageView(Context context, int placeholderRes, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * 圆形头像（MyCircleImageView）；不用渐显动画，圆形裁剪的视图不支持
     */
    public static void showCircleImageView(Context context, int placeholderRes, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).dontAnimate().into(imageView);
    }
}
