/*
 * Follows the remote video surface. When the surface is created, it marks the session started and
 * starts playback on that surface. When the surface is destroyed, it clears sessionStarted,
 * detaches the controller, and stops and releases the player. Clearing the flag stops
 * FfmpegDecoderReceiver from restarting playback on a surface that no longer exists.
 */
package com.elvalio.itelmobiledialer.video;

import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

/**
 * Ties remote playback to the remote video surface: the player and controller start when it is
 * created and stop when it is destroyed.
 */
final class RemoteSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    RemoteSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        VideoCallFrameActivity.markSessionStarted(activity);
        VideoCallFrameActivity.startPlaying(activity, new RenderingSurface(holder.getSurface()), true);
    }

    public final void surfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        activity.sessionStarted = false;
        if (activity.videoController != null) {
            activity.videoController.shutdown();
        }
        if (activity.videoPlayer != null) {
            activity.videoPlayer.stop();
            activity.videoPlayer.release();
            // Set to null so that a second destroy skips stopping and releasing the player.
            activity.videoPlayer = null;
        }
    }
}
