package com.elvalio.itelmobiledialer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import stubs.CallLogProvider;
import stubs.ContactsProvider;
import stubs.MoneyServer;
import stubs.PictureServer;
import stubs.SmsServer;
import stubs.Switch;
import stubs.TopUpServer;

/**
 * The host's part of a start: every stand-in of stubs/ (the servers on 127.0.0.1, the contacts and call-log
 * providers), a back and a front camera, the app's prefs pointed at the switch (op code and account of
 * stubs/stubs/switch.properties), the launcher activity as the manifest names it, and the service it asks
 * for, which Robolectric only records.
 */
public class AppHost {

	public final Switch server;
	public final SmsServer smsServer;
	public final TopUpServer topUpServer;
	public final MoneyServer moneyServer;
	public final PictureServer pictureServer;
	ServiceController<? extends Service> service;

	public AppHost(String username, String password) throws Exception {
		server = new Switch();
		smsServer = new SmsServer(server);
		topUpServer = new TopUpServer(server);
		moneyServer = new MoneyServer(server);
		pictureServer = new PictureServer(server);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().clear()
				.putString("switch_ip", "127.0.0.1").putString("switch_port", "" + server.getPort()).putString("op_code", "77")
				.putString("username", username).putString("password", password).commit();
	}

	static void camera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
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

	public void close() throws Exception {
		if (service != null) {
			service.destroy();
		}
		smsServer.close();
		topUpServer.close();
		moneyServer.close();
		pictureServer.close();
		server.close();
	}
}
