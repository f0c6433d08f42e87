/*
 * Closes the video screen on every broadcast it receives, without checking the action; the Wi-Fi
 * lock is released before the screen finishes.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Closes the screen on kill_video_activity; a non-empty video_crashed reason is shown first.
 */
final class KillVideoReceiver extends BroadcastReceiver {
    final VideoCallFrameActivity activity;

    KillVideoReceiver(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("video_crashed");
        // A null or empty reason closes the screen without a message.
        if (reason != null && reason.length() > 0) {
            Toast.makeText(activity.getApplicationContext(), reason, Toast.LENGTH_LONG).show();
        }
        activity.releaseWifiLock();
        activity.finish();
    }
}
