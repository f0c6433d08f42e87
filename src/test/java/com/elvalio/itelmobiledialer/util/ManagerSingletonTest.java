/*
 * Posts a message notification through ManagerSingleton and reads it back from the shadowed
 * NotificationManager. It checks that the sender is the title and the message is the text, and
 * that refresh removes the notification again.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagerSingletonTest {

	@Test
	public void messageNotificationIsPostedAndRefreshClearsIt() {
		Application app = RuntimeEnvironment.getApplication();
		ManagerSingleton manager = ManagerSingleton.getInstance(app);
		manager.setContext(app);
		manager.showMessageNotification("441234567", "hello");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be present, so get(0) below is the one just posted.
		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("441234567", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// After refresh the shadow counts no notifications at all.
		manager.refresh();
		assertEquals(0, shadowOf(notifications).size());
	}
}
