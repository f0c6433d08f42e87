package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider with contact photos: ContactsProvider, plus each
 * contact's photo as Contacts.openContactPhotoInputStream reads it (contacts/<id>/photo, column
 * Photo.PHOTO). Tests insert a Data row of MIMETYPE Photo.CONTENT_ITEM_TYPE with RAW_CONTACT_ID and
 * Photo.PHOTO (the image bytes); register with
 * Robolectric.setupContentProvider(ContactPhotoProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactPhotoProvider extends ContactsProvider {

	// Raw contact id (the contact's id too) -> photo bytes
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Photo.PHOTO });
			if (photos.containsKey(path.get(1)))
				cursor.addRow(new Object[] { photos.get(path.get(1)) });
			return cursor;
		}
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!Photo.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE)))
			return super.insert(uri, values);
		String contact = values.getAsString(ContactsContract.Data.RAW_CONTACT_ID);
		photos.put(contact, values.getAsByteArray(Photo.PHOTO));
		return Uri.withAppendedPath(uri, contact);
	}
}
