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
 * host's child activities are built with Robolectric and given the group as their parent, as Android does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, Activity> activities = new HashMap<>();
	private String currentId;
	@RealObject private LocalActivityManager real;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity activity = activities.get(id);
		if (activity == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			activity = controller.get();
			shadowOf(activity).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
			activities.put(id, activity);
			controller.create().start().postCreate(null).resume();
		}
		currentId = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return activities.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}
}
