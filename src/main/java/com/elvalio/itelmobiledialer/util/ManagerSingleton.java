package com.elvalio.itelmobiledialer.util;

import android.content.Context;

public class ManagerSingleton {

	private static ManagerSingleton instance;
	private Context context;

	private ManagerSingleton(Context context) {
		this.context = context;
	}

	public static synchronized ManagerSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new ManagerSingleton(context);
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void showMessageNotification(String from, String text) {
		// TODO(data)
	}

	public void refresh() {
		// TODO(data)
	}
}
