package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's call-log loader under id 0, the id the adapter restarts for paging.
 */
final class CallLogInitTask implements Runnable {

    final CallLogFragment fragment;

    CallLogInitTask(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
    }
}
