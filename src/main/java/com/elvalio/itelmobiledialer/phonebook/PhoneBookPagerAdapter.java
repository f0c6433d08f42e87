package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over the phone book pages. The pages are child fragments, so their parent fragment
 * is the pager fragment they report clicks to.
 */
final class PhoneBookPagerAdapter extends FragmentPagerAdapter {

	final ArrayList<Fragment> fragments;

	PhoneBookPagerAdapter(PhoneBookFrargment fragment, ArrayList<Fragment> fragments) {
		super(fragment.getChildFragmentManager());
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
