package com.elvalio.itelmobiledialer.video;

import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the timer thread and starts the hide animations on the UI thread, if the controls are
 * showing.
 */
class HideControlsTask extends TimerTask {
    final VideoCallFrameActivity activity;

    HideControlsTask(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
                    activity.controlsLayout.startAnimation(activity.slideDownButtons);
                    activity.durationLayout.startAnimation(activity.slideUpDuration);
                }
            }
        });
    }
}
