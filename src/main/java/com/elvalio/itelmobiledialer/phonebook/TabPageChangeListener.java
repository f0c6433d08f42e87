package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Highlights the tab of the selected page: the selected tab gets its selected background and white
 * text, the others plain backgrounds and black text.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final PhoneBookFrargment fragment;

	TabPageChangeListener(PhoneBookFrargment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Without IM the middle tab is hidden and page 1 is favourites, the right tab.
		if (position == 1 && fragment.subscribedNumbersTab.getVisibility() == View.GONE)
			position = 2;
		int white = fragment.getResources().getColor(R.color.white);
		int black = fragment.getResources().getColor(R.color.black);
		fragment.allTab.setBackgroundResource(position == 0 ? R.drawable.viewpager_tab_background_left_selected : R.drawable.viewpager_tab_background_left);
		fragment.subscribedNumbersTab.setBackgroundResource(position == 1 ? R.drawable.viewpager_tab_background_middle_selected : R.drawable.viewpager_tab_background_middle);
		fragment.favouritesTab.setBackgroundResource(position == 2 ? R.drawable.viewpager_tab_background_right_selected : R.drawable.viewpager_tab_background_right);
		fragment.allTab.setTextColor(position == 0 ? white : black);
		fragment.subscribedNumbersTab.setTextColor(position == 1 ? white : black);
		fragment.favouritesTab.setTextColor(position == 2 ? white : black);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
