/*
 * Reads contact data from the contacts provider: names, photos, photo URIs, phone numbers and the
 * starred flag, looked up by phone number, contact id or lookup key. Single-value lookups go
 * through queryFirst, which asks for one column and returns the first row's value or null, always
 * closing the cursor. Photos go through decode, which closes the photo stream. Lookups by number
 * use the PhoneLookup filter URI that phoneLookupUri builds, so a number with no contact yields
 * null rather than an exception.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactUtils {

	// The first row's first column of the query, or null when there is no row or no provider.
	private static String queryFirst(Context context, Uri uri, String column, String selection, String[] args) {
		// The projection holds only the requested column, so getString(0) reads that column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		// The finally block closes the cursor on both returns and also when getString throws.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static Uri phoneLookupUri(String number) {
		// Uri.encode escapes characters such as '+' or spaces, so the whole number fits as one
		// path segment.
		return Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	}

	// Decodes the photo and closes its stream.
	private static Bitmap decode(InputStream stream) {
		if (stream == null)
			return null;
		try {
			// decodeStream returns null when the data cannot be decoded, and the stream is closed
			// in either case.
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getContactName(Context context, String number) {
		return queryFirst(context, phoneLookupUri(number), ContactsContract.PhoneLookup.DISPLAY_NAME, null, null);
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		// The PhoneLookup _ID is the contact id. When several contacts share the number, the first
		// row's contact is used.
		String id = queryFirst(context, phoneLookupUri(number), ContactsContract.PhoneLookup._ID, null, null);
		return id == null ? null : getContactPhoto(context, Long.parseLong(id));
	}

	public static Bitmap getContactPhoto(Context context, long contactId) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// Passing true asks for the high-resolution display photo where one exists, falling back
		// to the thumbnail.
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true));
	}

	public static Bitmap getContactPhotoCompat(Context context, long contactId) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// The two-argument form returns the thumbnail only and exists on older API levels than the
		// preferHighres overload.
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri));
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		String photoUri = queryFirst(context, phoneLookupUri(number), ContactsContract.PhoneLookup.PHOTO_URI, null, null);
		return photoUri == null ? null : Uri.parse(photoUri);
	}

	public static Uri getPhotoUri(Context context, Long contactId) {
		// contactId must not be null, because it is unboxed for withAppendedId.
		String photoUri = queryFirst(context, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
				ContactsContract.Contacts.PHOTO_URI, null, null);
		return photoUri == null ? null : Uri.parse(photoUri);
	}

	public static Bitmap getPhotoByLookupKey(Context context, String lookupKey) {
		ContentResolver resolver = context.getContentResolver();
		// lookupContact resolves the lookup key to a current contact URI even if the contact's id
		// has changed, and returns null when nothing matches.
		Uri contactUri = ContactsContract.Contacts.lookupContact(resolver,
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
		return contactUri == null ? null : decode(ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri));
	}

	public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
		ArrayList<String> numbers = new ArrayList<String>();
		// Collects every phone row of the contact in provider order, giving an empty list when the
		// contact has no numbers or there is no cursor.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers;
	}

	public static boolean isFavourite(Context context, String contactId) {
		// STARRED is read as a string and only "1" counts, so an unknown id or a null cursor gives
		// false.
		return "1".equals(queryFirst(context, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.STARRED,
				ContactsContract.Contacts._ID + " = ?", new String[] { contactId }));
	}

	// The device owner's own contact card ("Me").
	public static Uri getProfileImageUri(Context context) {
		// Returns null when the profile has no row or no photo.
		String photoUri = queryFirst(context, ContactsContract.Profile.CONTENT_URI, ContactsContract.Profile.PHOTO_URI, null, null);
		return photoUri == null ? null : Uri.parse(photoUri);
	}
}
