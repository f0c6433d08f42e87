package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

/**
 * On open_ffmpeg_decoder, replays the remote video through the secondary (software) player, once
 * the remote surface exists.
 */
final class FfmpegDecoderReceiver extends BroadcastReceiver {
    final VideoCallFrameActivity activity;

    FfmpegDecoderReceiver(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (activity.sessionStarted) {
            VideoCallFrameActivity.startPlaying(activity,
                    new RenderingSurface(activity.remoteVideoView.getHolder().getSurface()), false);
        }
    }
}
