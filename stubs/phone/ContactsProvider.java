/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which is the
 * device's and not part of this project. It keeps the rows it is given through insert in an
 * in-memory database, one table per URI (Contacts, Phone, Data), and answers from them the three
 * queries CategoryTabs makes when a contact is imported: contacts by id, phone numbers by contact
 * id, and notes in Data. Tests register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {

	private static final String[] TABLES = { "contacts", "phones", "data" };
	private static final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uris.addURI(ContactsContract.AUTHORITY, "contacts", 0);
		uris.addURI(ContactsContract.AUTHORITY, "data/phones", 1);
		uris.addURI(ContactsContract.AUTHORITY, "data", 2);
	}

	private SQLiteDatabase db = null;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
		db.execSQL("create table phones (_id integer primary key, contact_id integer, data1 text)");
		db.execSQL("create table data (_id integer primary key, contact_id integer, raw_contact_id integer, mimetype text, data1 text)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLES[uris.match(uri)], null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(TABLES[uris.match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
