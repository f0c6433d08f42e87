package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactPickerHelper {

	private static ContactPickerHelper instance;

	public static synchronized ContactPickerHelper getInstance() {
		if (instance == null) {
			instance = new ContactPickerHelper();
		}
		return instance;
	}

	// contactUri is what the ACTION_PICK on Contacts.CONTENT_URI returned; null when the contact has no number.
	public String getNumber(Context context, Uri contactUri) {
		ArrayList<String> numbers = getNumbers(context, contactUri);
		return numbers.isEmpty() ? null : numbers.get(0);
	}

	// Every number of the contact, empty when it has none.
	public ArrayList<String> getNumbers(Context context, Uri contactUri) {
		Cursor cursor = context.getContentResolver().query(contactUri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (cursor == null) {
			return new ArrayList<String>();
		}
		String contactId = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		if (contactId == null) {
			return new ArrayList<String>();
		}
		return ContactUtils.getPhoneNumbers(context, contactId);
	}
}
