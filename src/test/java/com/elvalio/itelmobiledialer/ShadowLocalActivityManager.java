package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue: Robolectric cannot launch embedded activities (ActivityThread.startActivityNow), so the tab
 * host's child activities are built with Robolectric and given the group as their parent, and end with it, as Android does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
	private String currentId;
	@RealObject private LocalActivityManager real;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = activities.get(id);
		if (controller == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent);
			shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
			activities.put(id, controller);
			controller.create().start().postCreate(null).resume();
		}
		currentId = id;
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.containsKey(id) ? activities.get(id).get() : null;
	}

	// The group's end ends its children, and with them their loaders, whose late results are then dropped.
	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : activities.values()) {
			controller.pause().stop().destroy();
		}
	}
}
