package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. An in-memory SQLite store of raw contacts (one contact each, same id) and their data rows
 * (StructuredName gives the display name, Phone the numbers). It answers only what the app asks:
 * Contacts (all, by id, CONTENT_FILTER_URI as a word-prefix name search, by lookup key, starred
 * via the selection), Phone rows, PhoneLookup (same digits), and a contact's photo (photo_id, photo_uri
 * contacts/<id>/photo, which serves it as a row and as a file). A change notifies Contacts.CONTENT_URI. Tests
 * insert RawContacts (STARRED may be given) and then Data rows (RAW_CONTACT_ID, MIMETYPE, DATA1, or
 * Photo.PHOTO for a photo); register with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends ContentProvider {

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] WHERE = { null, null, "_id = ?", "(' ' || display_name) LIKE ?", "lookup = ?", null, "digits = ?" };

	static {
		String[] paths = { "contacts", "contacts/#", "contacts/filter/*", "contacts/lookup/*", "data/phones", "phone_lookup/*", "raw_contacts", "data", "contacts/#/photo" };
		for (int i = 0; i < paths.length; i++)
			URIS.addURI(ContactsContract.AUTHORITY, paths[i], i + 1);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY, starred INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, digits TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW contacts AS SELECT raw._id AS _id, name.data1 AS display_name, 'key' || raw._id AS lookup, starred,"
				+ " photo._id AS photo_id, '" + ContactsContract.Contacts.CONTENT_URI + "/' || photo.raw_contact_id || '/photo' AS photo_uri,"
				+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = raw._id AND mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw LEFT JOIN data name ON name.raw_contact_id = raw._id"
				+ " AND name.mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'"
				+ " LEFT JOIN data photo ON photo.raw_contact_id = raw._id AND photo.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW phones AS SELECT contacts._id AS _id, contacts._id AS contact_id, display_name, lookup, photo_uri,"
				+ " data1, digits FROM contacts JOIN data ON raw_contact_id = contacts._id WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URIS.match(uri);
		if (match == 9)
			return db.query("data", new String[] { Photo.PHOTO }, "raw_contact_id = ? AND mimetype = ?",
					new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE }, null, null, null);
		if (match < 1 || match > 6)
			return null;
		String where = WHERE[match];
		String arg = match == 3 ? "% " + uri.getLastPathSegment() + "%" : match == 6 ? uri.getLastPathSegment().replaceAll("\\D", "") : uri.getLastPathSegment();
		String[] args = selectionArgs == null ? new String[0] : selectionArgs;
		if (where != null) {
			selection = "(" + where + ")" + (selection == null ? "" : " AND (" + selection + ")");
			String[] all = new String[args.length + 1];
			all[0] = arg;
			System.arraycopy(args, 0, all, 1, args.length);
			args = all;
		}
		Cursor cursor = db.query(match < 5 ? "contacts" : "phones", projection, selection, args, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE)))
			values.put("digits", values.getAsString(ContactsContract.Data.DATA1).replaceAll("\\D", ""));
		long id = db.insert(URIS.match(uri) == 7 ? "raw" : "data", "_id", values);
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return Uri.withAppendedPath(uri, "" + id);
	}

	// Only the raw contacts' starred flag changes, as Contacts updates by _id.
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update("raw", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return count;
	}

	// The photo of contacts/<id>/photo as a file; nothing else (display_photo included) is a file here.
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = URIS.match(uri) == 9 ? query(uri, null, null, null, null) : null;
		if (cursor == null || !cursor.moveToFirst())
			throw new FileNotFoundException(uri.toString());
		File file = new File(getContext().getCacheDir(), "photo" + uri.getPathSegments().get(1));
		try {
			Files.write(file.toPath(), cursor.getBlob(0));
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		cursor.close();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
