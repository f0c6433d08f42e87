/*
 * Serves a view pager's pages from a list of fragments given at construction; the page at a
 * position is the fragment at that list index.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of page fragments.
 */
public final class CallLogPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept as passed in, not copied, so the page count always equals the list's current size.
     */
    final ArrayList<Fragment> fragments;

    public CallLogPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
