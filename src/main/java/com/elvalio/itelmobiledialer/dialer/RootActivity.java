// Stand-in: the launcher tab host with only the members its child activities and the service use.
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;

public class RootActivity extends TabActivity {

	public static boolean serviceDestroyed = false;

	public void handleBackPressed() {
		// TODO(start)
	}

	public void processText(String text) {
		// TODO(start)
	}

	public void onMessagesDeleted() {
		// TODO(start)
	}
}
