package com.elvalio.itelmobiledialer.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap on the screen shows the controls, or restarts their hide delay.
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoCallFrameActivity activity;

    VideoGestureListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        activity.toggleControls();
        return true;
    }
}
