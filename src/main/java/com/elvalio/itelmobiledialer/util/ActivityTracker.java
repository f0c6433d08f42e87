package com.elvalio.itelmobiledialer.util;

public class ActivityTracker {

	// The app's screens now visible; 0 means the app is in the background.
	private static int visibleScreens;

	public static synchronized void activityResumed() {
		visibleScreens++;
	}

	public static synchronized void activityPaused() {
		visibleScreens = Math.max(0, visibleScreens - 1);
	}

	public static void userLeftActivity() {
		activityPaused();
	}
}
