package com.elvalio.itelmobiledialer.dialer;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The launcher: starts DialerService and hosts the dial pad, call log, phone book and messaging
 * tabs, which reach it through getParent().
 */
public class RootActivity extends ActivityGroup {

	public static boolean serviceDestroyed = false;

	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab(tabHost, "dialpad", R.string.dialpad, ITelMobileDialerGUI.class);
		addTab(tabHost, "calllog", R.string.call_log, CallLogActivity.class);
		addTab(tabHost, "phonebook", R.string.phone_book, PhoneBookContainerActivity.class);
		addTab(tabHost, "messaging", R.string.messaging, IMSFragmentActivity.class);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		startService(new Intent(this, DialerService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service stops itself after a while with the screen off; coming back starts it again.
		if (serviceDestroyed) {
			serviceDestroyed = false;
			startService(new Intent(this, DialerService.class));
		}
	}

	static void addTab(TabHost tabHost, String tag, int label, Class<?> activity) {
		Intent intent = new Intent(tabHost.getContext(), activity);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabHost.getContext().getString(label)).setContent(intent));
	}

	// Back on a tab that does not use it leaves the app running in the background.
	public void handleBackPressed() {
		moveTaskToBack(true);
	}

	// A number from the call log: into the dial pad, and called as the call button does.
	public void processText(String text) {
		tabHost.setCurrentTabByTag("dialpad");
		ITelMobileDialerGUI gui = (ITelMobileDialerGUI) getLocalActivityManager().getActivity("dialpad");
		gui.numberEntry.setText(text);
		ITelMobileDialerGUI.placeCall(gui, "startcall");
	}

	public void onMessagesDeleted() {
		showMessageNotification(false);
	}

	// Marks the messaging tab while a new message waits there.
	final void showMessageNotification(boolean show) {
		TextView title = (TextView) tabHost.getTabWidget().getChildTabViewAt(3).findViewById(android.R.id.title);
		title.setText(show && !"messaging".equals(tabHost.getCurrentTabTag()) ? R.string.messaging_new : R.string.messaging);
	}
}
