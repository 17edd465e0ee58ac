/*
 * Drives a trip's All Contacts screen end to end. Contacts are seeded straight into the database
 * for two trips, and the test checks that only the opened trip's two are listed. It then checks
 * that each row's call and SMS buttons start intents carrying that row's number. Last, a name
 * edited in the contact screen is handed back as a result, and the list must show the new name.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import panel.Cell;

@RunWith(RobolectricTestRunner.class)
public class AllContactsTest {

	/**
	 * Inserts a contact row through the app's database without any screen and returns its row id;
	 * TripItem_id is fixed at 1 and the notes are empty.
	 */
	static long newContact(long tripId, String name, String phone) {
		ContentValues contact = new ContentValues();
		contact.put("Trip_id", tripId);
		contact.put("TripItem_id", 1);
		contact.put("contactName", name);
		contact.put("contactPhone", phone);
		contact.put("contactNotes", "");
		return TripPanels.db().newContact(contact);
	}

	@Test
	public void listsTheTripsContactsCallsTextsAndRereadsAfterAnEdit() throws Exception {
		long tripId = TripPanels.newTrip("Lisbon");
		newContact(tripId, "Ana", "5550101");
		newContact(tripId, "Rui", "5550202");
		// A contact on a second trip, so the expected count of 2 and the two listed rows show that
		// the list is limited to the opened trip.
		newContact(TripPanels.newTrip("Porto"), "Eva", "5550303");
		TripItemList trip = TripPanels.openTrip("Lisbon").get();
		// Panel 1's label carries the trip's contact count; the leading space is part of the
		// expected text.
		assertEquals(" 2", TripPanels.panel(trip, 1).label);
		Activity contacts = TripPanels.open(trip, TripPanels.panel(trip, 1), AllContacts.class).get();
		String shown = TripPanels.shown(contacts);
		assertTrue(shown, shown.startsWith("[All Contacts (2), Back, Ana\n5550101, Rui\n5550202"));

		ListView list = TripPanels.views(contacts.getWindow().getDecorView(), ListView.class).get(0);
		// Child 1 is the second row, Rui, so the dial intent must carry 5550202 unchanged.
		list.getChildAt(1).findViewById(R.id.contact_call).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550202", call.getDataString());
		list.getChildAt(1).findViewById(R.id.contact_sms).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:5550202", sms.getDataString());

		// Row 0 is Ana; the started intent is built into a real activity here, because Robolectric
		// only records it.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent open = shadowOf(contacts).getNextStartedActivity();
		assertEquals(TripItemContacts.class.getName(), open.getComponent().getClassName());
		TripItemContacts contact = Robolectric.buildActivity(TripItemContacts.class, open).setup().get();
		TripPanels.views(contact.getWindow().getDecorView(), Cell.class).get(0).performClick();
		TripPanels.answer("Ana Sousa", DialogInterface.BUTTON_POSITIVE);
		TripPanels.tap(contact, "Done");
		assertTrue(contact.isFinishing());
		// Feeds the contact screen's result code back to the list and runs the main looper; the
		// second assertion only sees Ana Sousa once that posted work has run.
		shadowOf(contacts).receiveResult(open, shadowOf(contact).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		shown = TripPanels.shown(contacts);
		assertTrue(shown, shown.startsWith("[All Contacts (2), Back, Ana Sousa\n5550101, Rui\n5550202"));
	}
}
