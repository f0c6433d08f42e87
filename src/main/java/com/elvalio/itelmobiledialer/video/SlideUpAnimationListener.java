package com.elvalio.itelmobiledialer.video;

import android.view.animation.Animation;

/**
 * Ends the show animations: once the buttons are back, their hide is scheduled again. Only the
 * buttons' animation does this, so one show schedules one hide.
 */
final class SlideUpAnimationListener implements Animation.AnimationListener {
    final VideoCallFrameActivity activity;

    SlideUpAnimationListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        if (animation == activity.slideUpButtons) {
            activity.rescheduleHideTimer(activity.hideTimer, activity.hideTask);
        }
    }
}
