package com.elvalio.itelmobiledialer;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

import org.robolectric.util.ReflectionHelpers;

/** Host glue: each test starts the app anew, as a device does: the store and the local broadcasts too. */
public class TestApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ReflectionHelpers.setStaticField(ContactDataHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}
}
