package com.elvalio.itelmobiledialer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.SmsServer;
import stubs.Switch;

/**
 * The host's part of a start: the stand-ins on 127.0.0.1, the app's prefs pointed at them (op code and
 * account of stubs/stubs/switch.properties), the launcher activity as the manifest names it, and the
 * service it asks for, which Robolectric only records.
 */
public class AppHost {

	public final Switch server;
	public final SmsServer smsServer;
	ServiceController<? extends Service> service;

	public AppHost(String username, String password) throws Exception {
		server = new Switch();
		smsServer = new SmsServer(server);
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().clear()
				.putString("switch_ip", "127.0.0.1").putString("switch_port", "" + server.getPort()).putString("op_code", "77")
				.putString("username", username).putString("password", password).commit();
	}

	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
					.asSubclass(Service.class), started).create().startCommand(0, 1);
		}
		return activity;
	}

	// Runs the main looper until the condition holds (at most 5 s).
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public void close() {
		if (service != null) {
			service.destroy();
		}
		smsServer.close();
		server.close();
	}
}
