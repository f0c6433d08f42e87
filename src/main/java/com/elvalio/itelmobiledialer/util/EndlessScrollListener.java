/*
 * Remembers the latest scroll state the list reports, for getScrollState to return; until the list
 * reports a change it answers idle.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.ListAdapter;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

	final ListAdapter adapter;
	private int scrollState = SCROLL_STATE_IDLE;

	public EndlessScrollListener(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Overwritten on each change, so only the newest state is kept.
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
