/*
 * Lets a ViewPager show a prepared list of views instead of creating pages. instantiateItem adds
 * the view at a position to the container and returns that same view as the page key.
 * isViewFromObject matches keys by identity, and destroyItem removes the view again. The views are
 * reused, so each must have no other parent when it is added.
 */
package com.blockchain.bbs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over ready-made views (the first-run guide).
 */
public class SlidePagerAdapter extends PagerAdapter {

    private final ArrayList<View> mViews;

    public SlidePagerAdapter(ArrayList<View> views, Context context) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
