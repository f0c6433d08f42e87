package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's call log (the system provider behind content://call_log/calls,
 * android.provider.CallLog.Calls). Register it under the authority "call_log"; what the phone's dialler
 * logs is inserted into it. It keeps the calls in memory (number, date, duration, type), answers queries
 * on them, and tells the observers of the calls URI of each new call.
 */
public class CallLogProvider extends ContentProvider {

	SQLiteDatabase calls;

	@Override
	public boolean onCreate() {
		calls = SQLiteDatabase.create(null);
		calls.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return calls.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = calls.insert("calls", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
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
