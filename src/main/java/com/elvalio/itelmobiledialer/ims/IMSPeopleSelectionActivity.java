package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.FragmentActivity;

import com.elvalio.itelmobiledialer.asyncloading.AsyncImageLoader;

import java.util.HashSet;

/**
 * Stand-in: the people picker (requests 1001 and 1002); only the members the code calls.
 */
public class IMSPeopleSelectionActivity extends FragmentActivity {
	/**
	 * Numbers whose picture is reloaded once on their next bind.
	 */
	static HashSet forceRefreshNumbers = new HashSet();

	AsyncImageLoader pictureLoader;

	// TODO(chat)
}
