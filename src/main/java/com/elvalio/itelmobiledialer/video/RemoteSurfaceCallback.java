package com.elvalio.itelmobiledialer.video;

import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

/**
 * Ties remote playback to the remote video surface: the player and controller start when it is
 * created and stop when it is destroyed.
 */
final class RemoteSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    RemoteSurfaceCallback(VideoCallFrameActivity videocallframeactivity) {
        activity = videocallframeactivity;
    }

    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        VideoCallFrameActivity.markSessionStarted(activity);
        VideoCallFrameActivity.startPlaying(activity, new RenderingSurface(surfaceholder.getSurface()), true);
    }

    public final void surfaceChanged(SurfaceHolder surfaceholder, int i,
                                     int j, int k) {
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        activity.sessionStarted = false;
        if (activity.videoController != null) {
            activity.videoController.shutdown();
        }
        if (activity.videoPlayer != null) {
            activity.videoPlayer.stop();
            activity.videoPlayer.release();
            activity.videoPlayer = null;
        }
    }
}
