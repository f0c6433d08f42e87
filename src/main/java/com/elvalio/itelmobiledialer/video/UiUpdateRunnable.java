package com.elvalio.itelmobiledialer.video;

/**
 * Closes the screen at the end of the call, on the main looper.
 */
final class UiUpdateRunnable implements Runnable {
    final VideoCallFrameActivity activity;

    UiUpdateRunnable(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.releaseWifiLock();
        activity.finish();
    }
}
