package com.elvalio.itelmobiledialer.video;

/**
 * The hide scheduled again after a tap or a show; it hides the same way as HideControlsTask.
 */
final class RescheduledHideControlsTask extends HideControlsTask {

    RescheduledHideControlsTask(VideoCallFrameActivity activity) {
        super(activity);
    }
}
