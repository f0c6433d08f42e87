package com.elvalio.itelmobiledialer.util;

public class ActivityTracker {

	public static void activityResumed() {
		// TODO(data)
	}

	public static void activityPaused() {
		// TODO(data)
	}

	public static void userLeftActivity() {
		// TODO(data)
	}
}
