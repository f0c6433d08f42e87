// Stand-in: the sign-up screen with SMS verification. TODO(start)
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;

public class SignupActivityWithSMS extends Activity {
}
