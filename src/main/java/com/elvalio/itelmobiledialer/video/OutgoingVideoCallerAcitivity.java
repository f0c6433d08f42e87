package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Shows a video call being placed (DialerService.startVideoCall): who is called, the call's progress and
 * End. Once the call is answered the video screen takes over (CallSetupReceiver).
 */
public class OutgoingVideoCallerAcitivity extends Activity {

    private BroadcastReceiver dialerReceiver = new CallSetupReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outgoing_video_call);
        String number = getIntent().getStringExtra("number");
        String name = ContactUtils.getContactName(this, number);
        ((TextView) findViewById(R.id.nametview)).setText(name == null ? number : name);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
                new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
    }

    // A call that ended before this screen came up (a number the switch does not know) closes it at once.
    @Override
    protected void onResume() {
        super.onResume();
        if (SIPProvider.callState == CallState.READY) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
        super.onDestroy();
    }

    public void onClick(View v) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("from_call", "reject");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
