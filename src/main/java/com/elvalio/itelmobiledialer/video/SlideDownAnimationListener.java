package com.elvalio.itelmobiledialer.video;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the hide animations: the controls and duration bars are left INVISIBLE, the state
 * toggleControls shows again.
 */
final class SlideDownAnimationListener implements Animation.AnimationListener {
    final VideoCallFrameActivity activity;

    SlideDownAnimationListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        activity.controlsLayout.setVisibility(View.INVISIBLE);
        activity.durationLayout.setVisibility(View.INVISIBLE);
    }
}
