/*
 * Serves a fixed list of fragments as pager pages, with a title for each page when a list of
 * titles is given.
 */
package com.zallebex.android.motherday.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter whose pages are the given fragments, with optional page titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * May be null; when set it needs at least one title per fragment, or getPageTitle throws.
     */
    private List<String> titles;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null.
        return titles != null ? titles.get(position) : null;
    }
}
