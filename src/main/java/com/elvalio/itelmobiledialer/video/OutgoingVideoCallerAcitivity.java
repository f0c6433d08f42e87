// Stand-in: the outgoing video call screen comes with the [video] issue.
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;

public class OutgoingVideoCallerAcitivity extends Activity {
    // TODO(video)
}
