// Stand-in: the dial pad screen; only the statics other screens read. TODO(start)
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;

public class ITelMobileDialerGUI extends Activity {

	public static String currentStatus;
	public static String infoText;
}
