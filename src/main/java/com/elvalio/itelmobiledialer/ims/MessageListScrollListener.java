package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

final class MessageListScrollListener implements AbsListView.OnScrollListener {
	final SendMessageActivity activity;

	MessageListScrollListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnails are not loaded while the list flings.
		activity.imageLoader.setPauseWork(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.listPosition = firstVisibleItem;
		// At the top of a full window (loadRequest pages of 50) the next older page is requested.
		if (firstVisibleItem == 0 && totalItemCount > 0 && totalItemCount >= activity.loadRequest * 50) {
			activity.loadRequest++;
			SendMessageActivity.enableAutoScroll(activity);
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
