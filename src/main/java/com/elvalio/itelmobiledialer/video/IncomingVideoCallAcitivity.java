// Stand-in: the incoming video call screen comes with the [video] issue.
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;

public class IncomingVideoCallAcitivity extends Activity {
    // TODO(video)
}
