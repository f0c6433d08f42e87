package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's call-history loader under id 0, the id the adapter restarts for paging.
 */
final class CallHistoryInitTask implements Runnable {

    final CallHistoryFragment fragment;

    CallHistoryInitTask(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
    }
}
