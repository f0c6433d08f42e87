/*
 * On call_finish, detaches the remote video controller so that VideoController.receive stops
 * handing it frames, then releases the Wi-Fi lock and closes the screen; broadcasts without that
 * extra are ignored.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the screen when the dialer reports the end of the call (call_finish).
 */
final class DialerBroadcastReceiver extends BroadcastReceiver {
    final VideoCallFrameActivity activity;

    DialerBroadcastReceiver(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("call_finish")) {
            if (activity.videoController != null) {
                activity.videoController.shutdown();
            }
            activity.releaseWifiLock();
            activity.finish();
        }
    }
}
