/*
 * Keeps the three custom tab labels on IMSFragmentActivity matching the ViewPager page, and resets
 * list selection when the pager scrolls. The listener reads the activity's tab views and history
 * fragments directly, so those fields must be set before the pager fires any events.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Its tab views and fragments are reached through package-visible fields, not through getters.
	 */
	final IMSFragmentActivity activity;

	TabPageChangeListener(final IMSFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// When the pager settles at rest, the one-to-one history fragment leaves selection mode;
		// when a drag starts, the group history fragment does. The settling state has no action.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			activity.historyFragment.exitSelectionMode();
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			activity.groupHistoryFragment.exitSelectionMode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
	}  

	@Override
	public void onPageSelected(final int position) {
		// Positions 0 and 1 finish with showActionButtons and position 2 with hideActionButtons. A new tab
		// needs its own case here plus matching drawables.
		switch (position) {
		// Each case gives one tab its selected drawable and white text, and gives the other two
		// plain drawables and black text. Page 0 selects messagesTab.
		case 0:
			activity.messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
			activity.groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.messagesTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.groupMessagesTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.statusTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			IMSFragmentActivity.showActionButtons(this.activity);
			break;
		case 1:
			activity.messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
			activity.statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.messagesTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.groupMessagesTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.statusTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			IMSFragmentActivity.showActionButtons(this.activity);
			break;
		case 2:
			activity.messagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.groupMessagesTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.statusTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
			activity.messagesTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.groupMessagesTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.statusTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			IMSFragmentActivity.hideActionButtons(this.activity);
			break;
		default:
			break;
		}
	}
}
