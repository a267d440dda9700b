// Stand-in for the share/sign-in SDK com.umeng.socialize: an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image given as a bitmap, a URL or a drawable resource.
 */
public class UMImage {

    private final Context context;
    private Bitmap bitmap;
    private String url;
    private int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.context = context.getApplicationContext();
        this.resId = resId;
    }

    /**
     * The bitmap given, or the resource decoded; null for an image given by URL.
     */
    public Bitmap asBitmap() {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    /**
     * The URL given, or null.
     */
    public String toUrl() {
        return url;
    }
}
