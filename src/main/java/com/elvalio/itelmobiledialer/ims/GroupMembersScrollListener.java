/*
 * Pauses the fragment's imageLoader while the members list flings and resumes it in every other
 * scroll state. Scroll positions are ignored.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

final class GroupMembersScrollListener implements AbsListView.OnScrollListener {
	final GroupMembersDialogFragment fragment;

	GroupMembersScrollListener(GroupMembersDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pictures are not loaded while the list flings.
		fragment.imageLoader.setPauseWork(scrollState == SCROLL_STATE_FLING);
	}

	/**
	 * Left empty, because only changes of scroll state matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
