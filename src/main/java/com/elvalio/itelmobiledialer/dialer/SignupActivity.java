// Stand-in: the sign-up screen. TODO(start)
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;

public class SignupActivity extends Activity {
}
