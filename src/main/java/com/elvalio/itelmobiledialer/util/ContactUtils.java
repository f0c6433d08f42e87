package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class ContactUtils {

	public static String getContactName(Context context, String number) {
		// TODO(data)
		return null;
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		// TODO(data)
		return null;
	}

	public static Bitmap getContactPhoto(Context context, long contactId) {
		// TODO(data)
		return null;
	}

	public static Bitmap getContactPhotoCompat(Context context, long contactId) {
		// TODO(data)
		return null;
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		// TODO(data)
		return null;
	}

	public static Uri getPhotoUri(Context context, Long contactId) {
		// TODO(data)
		return null;
	}

	public static Bitmap getPhotoByLookupKey(Context context, String lookupKey) {
		// TODO(data)
		return null;
	}

	public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
		// TODO(data)
		return new ArrayList<String>();
	}

	public static boolean isFavourite(Context context, String contactId) {
		// TODO(data)
		return false;
	}

	public static Uri getProfileImageUri(Context context) {
		// TODO(data)
		return null;
	}
}
