/*
 * Feeds a view pager from two parallel lists: FragmentPagerAdapter asks getItem for the fragment
 * at a position and getPageTitle for its tab label. Both lists are read by the same index, so
 * titles must have at least as many entries as fragments.
 */
package com.blockchain.bbs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a title each; the tab layout reads the titles from getPageTitle.
 */
public class NormalTabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments;
    private final List<String> mTitles;

    public NormalTabAdapter(ArrayList<Fragment> fragments, List<String> titles, FragmentManager fm, Context context) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages rather than a crash.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if the titles list is shorter than the fragment list.
        return mTitles.get(position);
    }
}
