package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.Uri;

public class ContactPickerHelper {

	private static ContactPickerHelper instance;

	public static synchronized ContactPickerHelper getInstance() {
		if (instance == null) {
			instance = new ContactPickerHelper();
		}
		return instance;
	}

	public String getNumber(Context context, Uri contactUri) {
		// TODO(data)
		return null;
	}
}
