/*
 * Keeps one process-wide object that shows and clears the new-message notification. getInstance
 * creates it with the context of the first call and ignores the context passed on later calls, so
 * setContext is the only way to replace it. showMessageNotification and refresh use the same fixed
 * id, so each new message replaces the one shown before, and refresh removes whichever is showing.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public class ManagerSingleton {

	private static final int MESSAGE_NOTIFICATION_ID = 1;
	private static final String MESSAGE_CHANNEL_ID = "messages";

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

	// One status-bar notification for the newest message; a tap opens the chat with its sender.
	public void showMessageNotification(String from, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, SendMessageActivity.class);
		intent.putExtra("number", from);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent whose number extra
		// is overwritten by the newest sender.
		PendingIntent chat = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android 8.0 a notification must name a channel; creating the same channel id on
		// every message does not add more channels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID,
					context.getString(R.string.message_notifications), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, MESSAGE_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		String name = ContactUtils.getContactName(context, from);
		// The contact's name is the title when one is found, otherwise the raw number; auto-cancel
		// removes the notification when it is tapped.
		builder.setSmallIcon(R.drawable.icon).setContentTitle(name == null ? from : name).setContentText(text)
				.setContentIntent(chat).setAutoCancel(true);
		manager.notify(MESSAGE_NOTIFICATION_ID, builder.getNotification());
	}

	// The messages screen is open: the new-message notification is no longer needed.
	public void refresh() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MESSAGE_NOTIFICATION_ID);
	}
}
