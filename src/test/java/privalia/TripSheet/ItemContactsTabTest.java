/*
 * Tests an item's Contacts tab. A ContactsProvider is registered under the contacts authority and
 * serves the phone's contacts. One contact is saved through New, and two are imported by playing
 * back the picker's result. The stored rows are checked in order, and then a row is opened, called
 * and texted. phoneContact seeds the provider, pickContact answers Import, newContact fills the
 * contact screen, and tabTitle and contacts find their views by title prefix and adapter type.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripItemListTest.*;
import static privalia.TripSheet.TripPanels.db;
import static privalia.TripSheet.TripPanels.idle;
import static privalia.TripSheet.TripPanels.tap;
import static privalia.TripSheet.TripPanels.views;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import adapter.ContactListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.ContactsProvider;

/** The Contacts tab of an item: New, Import from the phone's contacts, open, call and SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TripItemListTest.RealTabHost.class, TripItemListTest.RealTabSpec.class })
public class ItemContactsTabTest {

	@Test
	public void contactsAreAddedImportedOpenedCalledAndTexted() throws Exception {
		// Registers ContactsProvider under the contacts authority, so the rows inserted below and
		// the queries the import makes reach the same store.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Uri ana = phoneContact("Ana", "555 0101", "Met in Porto");
		// Bruno has no phone and no note, to check how an import stores missing fields.
		Uri bruno = phoneContact("Bruno", null, null);

		TripItemList list = openTrip();
		CategoryTabs editor = add(list, 1);
		tab(editor, "Contacts");
		newContact(editor, "Carla", "555 0303");
		assertEquals("Contacts (1)", tabTitle(editor));

		pickContact(editor, ana);
		pickContact(editor, bruno);
		assertEquals("Contacts (3)", tabTitle(editor));
		// Contacts stored for item id 1, read in the order added: Carla, then Ana, then Bruno.
		Cursor stored = db().fetchContactsFromId(1, new String[] { "contactName", "contactPhone", "contactNotes" });
		assertEquals(3, stored.getCount());
		stored.moveToPosition(1);
		assertEquals("Ana|555 0101|Met in Porto", stored.getString(0) + "|" + stored.getString(1) + "|" + stored.getString(2));
		stored.moveToPosition(2);
		// Missing phone and note come back as empty strings, not null, giving "Bruno||".
		assertEquals("Bruno||", stored.getString(0) + "|" + stored.getString(1) + "|" + stored.getString(2));
		stored.close();

		ListView contacts = contacts(editor);
		contacts.performItemClick(contacts.getChildAt(1), 1, contacts.getItemIdAtPosition(1));
		Intent open = shadowOf(editor).getNextStartedActivity();
		assertEquals(TripItemContacts.class.getName(), open.getComponent().getClassName());
		// Opening a row passes edit as true and the row's id under the General extra.
		assertTrue(open.getBooleanExtra("privalia.TripSheet.edit", false));
		assertEquals(contacts.getItemIdAtPosition(1), open.getLongExtra("privalia.TripSheet.General", -1));

		contacts.getChildAt(1).findViewById(R.id.contact_call).performClick();
		Intent call = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The imported number keeps its space in the tel URI.
		assertEquals("tel:555 0101", call.getData().toString());
		contacts.getChildAt(1).findViewById(R.id.contact_sms).performClick();
		Intent sms = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS data is compared as a Uri built from its parts, not as a string.
		assertEquals(Uri.fromParts("sms", "555 0101", null), sms.getData());
	}

	/** Stores a contact in the phone's contacts provider, with a phone and a note when given. */
	static Uri phoneContact(String name, String number, String note) {
		ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// HAS_PHONE_NUMBER is 1 only when a number is given.
		row.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, number == null ? 0 : 1);
		Uri contact = phone.insert(ContactsContract.Contacts.CONTENT_URI, row);
		if (number != null) {
			row.clear();
			// The phone row is tied to the contact by the id that ends the URI returned by the
			// insert.
			row.put(Phone.CONTACT_ID, contact.getLastPathSegment());
			row.put(Phone.NUMBER, number);
			phone.insert(Phone.CONTENT_URI, row);
		}
		// A note is a Data row with the Note MIME type; it carries a raw contact id as well as the
		// contact id.
		if (note != null) {
			row.clear();
			row.put(ContactsContract.Data.CONTACT_ID, contact.getLastPathSegment());
			row.put(ContactsContract.Data.RAW_CONTACT_ID, 100 + ContentUris.parseId(contact)); // a raw contact has its own id
			row.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			row.put(Note.NOTE, note);
			phone.insert(ContactsContract.Data.CONTENT_URI, row);
		}
		return contact;
	}

	/** Taps Import and answers the phone's contact picker with this contact. */
	static void pickContact(CategoryTabs editor, Uri contact) {
		tap(editor, "Import");
		Intent picker = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		// No picker runs; the result is delivered straight to the editor with the contact's URI as
		// data, and idle lets the import finish.
		shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
		idle();
	}

	/** Taps New on the Contacts tab and saves a contact in the screen it opens. */
	static void newContact(CategoryTabs editor, String name, String phone) throws Exception {
		tap(editor, "New");
		Activity contact = next(editor);
		text(contact, "Name", name);
		text(contact, "Phone", phone);
		saveButton(contact).performClick();
		back(editor, contact);
	}

	static String tabTitle(CategoryTabs editor) {
		// The title ends with a count, such as "Contacts (3)", so the tab is matched by its
		// prefix.
		for (panel.Tab tab : views(editor.getWindow().getDecorView(), panel.Tab.class))
			if (tab.getTitle().toString().startsWith("Contacts"))
				return tab.getTitle().toString();
		throw new AssertionError("no Contacts tab");
	}

	static ListView contacts(CategoryTabs editor) {
		// The contact list is the ListView whose adapter is a ContactListAdapter; the assertion
		// fails if there is none.
		for (ListView view : views(editor.getWindow().getDecorView(), ListView.class))
			if (view.getAdapter() instanceof ContactListAdapter)
				return view;
		throw new AssertionError("no contact list");
	}
}
