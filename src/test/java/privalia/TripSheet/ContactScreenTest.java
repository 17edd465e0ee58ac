/*
 * Tests the single-contact screen reached two ways. From the item editor's Contacts tab via New,
 * Done is refused with a toast until both name and number are non-blank. The stored number is then
 * formatted and the notes trimmed. From All Contacts, an existing contact is shown, called and
 * texted through the options menu, and then deleted. The done and menu helpers pair each action
 * with its checks on the activity held in contact.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import panel.Cell;

@RunWith(RobolectricTestRunner.class)
public class ContactScreenTest {

	/**
	 * The screen under test; each test sets it before done or menu is used.
	 */
	private TripItemContacts contact;

	/**
	 * Checks the toast Done produced and whether the screen is finishing; closes false means the
	 * save was refused.
	 */
	private void done(String toast, boolean closes) {
		TripPanels.tap(contact, "Done");
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(closes, contact.isFinishing());
	}

	/** Selects the contact's options menu item with this id; returns the activity it started, if any. */
	private Intent menu(int id) {
		TripPanels.menu(contact, id);
		return shadowOf(contact).getNextStartedActivity();
	}

	@Test
	public void aNewContactFromTheItemEditorIsSavedOnlyWithNameAndNumber() throws Exception {
		long tripId = TripPanels.newTrip("Lisbon");
		TripItemList trip = TripPanels.openTrip("Lisbon").get();
		TripPanels.panel(trip, 0).performClick();
		// The panel tap shows a popup window; its content's second child is what opens the item
		// editor.
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Activity editor = TripPanels.open(trip, actions.getChildAt(1), CategoryTabs.class).get();
		// Robolectric's TabHost shadow keeps the tab indicators out of the tab bar, so the tab is chosen by its tag.
		TripPanels.views(editor.getWindow().getDecorView(), TabHost.class).get(0).setCurrentTabByTag("Contacts");
		TripPanels.tap(editor, "New");
		Intent started = shadowOf(editor).getNextStartedActivity();
		contact = Robolectric.buildActivity(TripItemContacts.class, started).setup().get();
		List<EditText> fields = TripPanels.views(contact.getWindow().getDecorView(), EditText.class);

		// A name of spaces only is refused as empty.
		fields.get(0).setText("  ");
		done("Oops! Name is Empty", false);
		fields.get(0).setText("Ana");
		done("Oops! Number is Empty", false);
		long itemId = started.getLongExtra("privalia.TripSheet.tripItemId", 0);
		// A refused Done leaves no contact stored for the item.
		assertEquals(0, TripPanels.db().fetchContactsFromId(itemId, null).getCount());
		fields.get(1).setText("5550101");
		fields.get(2).setText("Desk in the lobby ");
		done("Saved", true);

		Cursor saved = TripPanels.db().fetchContactsFromId(itemId, new String[] {"Trip_id", "contactName", "contactPhone", "contactNotes"});
		assertTrue(saved.moveToFirst());
		assertEquals(tripId, saved.getLong(0));
		assertEquals("Ana", saved.getString(1));
		// The number typed as 5550101 is stored as 555-0101, and the notes lose their trailing
		// space.
		assertEquals("555-0101", saved.getString(2));
		assertEquals("Desk in the lobby", saved.getString(3));
		saved.close();
	}

	@Test
	public void anExistingContactIsShownCalledTextedCheckedAndDeleted() throws Exception {
		long tripId = TripPanels.newTrip("Lisbon");
		AllContactsTest.newContact(tripId, "Rui", "5550202");
		TripItemList trip = TripPanels.openTrip("Lisbon").get();
		Activity contacts = TripPanels.open(trip, TripPanels.panel(trip, 1), AllContacts.class).get();
		ListView list = TripPanels.views(contacts.getWindow().getDecorView(), ListView.class).get(0);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		contact = Robolectric.buildActivity(TripItemContacts.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
		String shown = TripPanels.shown(contact);
		// Texts in layout order: the title, Done, then each field's label followed by its value.
		assertTrue(shown, shown.matches("\\[Contact, Done, Name *, Rui, Phone *, 5550202.*"));

		// Menu item 2 starts a call and item 3 an SMS, both with the stored number; item 1, used
		// below, deletes.
		Intent call = menu(2);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550202", call.getDataString());
		Intent sms = menu(3);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:5550202", sms.getDataString());

		TripPanels.views(contact.getWindow().getDecorView(), Cell.class).get(1).performClick();
		// Answering a single space clears the number, so Done is refused again and the screen
		// stays open.
		TripPanels.answer(" ", DialogInterface.BUTTON_POSITIVE);
		done("Oops! Number is Empty", false);

		menu(1);
		TripPanels.answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(contact.isFinishing());
		// Delete finishes with RESULT_OK, and the trip is left with no contacts.
		assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
		assertEquals(0, TripPanels.db().getTotalContactCount(tripId));
	}
}
