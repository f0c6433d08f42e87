// Stand-in: composes an SMS sent through the provider's SMS server (extra "to1"). TODO(start)
package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;

public class NewSMSActivity extends Activity {
}
