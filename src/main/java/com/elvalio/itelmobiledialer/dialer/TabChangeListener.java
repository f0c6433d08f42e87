package com.elvalio.itelmobiledialer.dialer;

import android.widget.TabHost;

// Opening the messaging tab clears its new-message mark.
final class TabChangeListener implements TabHost.OnTabChangeListener {

	final RootActivity root;

	TabChangeListener(RootActivity root) {
		this.root = root;
	}

	@Override
	public void onTabChanged(String tabId) {
		if ("messaging".equals(tabId)) {
			root.showMessageNotification(false);
		}
	}
}
