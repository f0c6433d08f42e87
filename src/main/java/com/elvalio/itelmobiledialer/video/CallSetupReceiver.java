package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The dialer's news for a video call being set up: once it is answered (video_accept) the video screen
 * takes over with the setup screen's extras (number, codec_type); the end of the call closes the
 * screen; the call's status is shown.
 */
final class CallSetupReceiver extends BroadcastReceiver {
    final Activity screen;

    CallSetupReceiver(Activity screen) {
        this.screen = screen;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("video_accept")) {
            screen.startActivity(new Intent(screen, VideoCallFrameActivity.class).putExtras(screen.getIntent()));
            screen.finish();
        } else if (intent.hasExtra("call_finish")) {
            screen.finish();
        } else if (intent.hasExtra("display_status")) {
            ((TextView) screen.findViewById(R.id.statustview)).setText(intent.getStringExtra("display_status"));
        }
    }
}
