/*
 * Serves a fixed list of fragments as pager pages; position n gives the list's nth fragment, and
 * the page count is the list size.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the IM tabs screen, in the order of the list.
 */
public class ImsPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public ImsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is stored as passed, not copied.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
