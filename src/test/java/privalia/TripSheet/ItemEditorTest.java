/*
 * Tests the item editor's forms for several item kinds. Each save is first refused with a message
 * while dates are missing or out of order; the same save is then stored, and the stored columns
 * are read back. gmt gives the millis expected for a day offset and a time. refused, datesChecked
 * and open wrap steps shared with the other tests. Menu Delete must remove an item together with
 * its checklist tasks and contacts.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripItemListTest.*;
import static privalia.TripSheet.TripPanels.answer;
import static privalia.TripSheet.TripPanels.db;
import static privalia.TripSheet.TripPanels.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The item editor's forms: travel, schedule, hotel and checklist saves, notes and menu Delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TripItemListTest.RealTabHost.class, TripItemListTest.RealTabSpec.class })
public class ItemEditorTest {

	@Test
	public void travelSavesWithItsZonesAndDaysAfterItsDateChecks() throws Exception {
		TripItemList list = openTrip();
		CategoryTabs editor = add(list, 1);
		text(editor, "From Location", "Porto");
		text(editor, "To Location", "Lisbon");
		text(editor, "Confirmation #", "TP123");
		// Saving with no departure date is refused; refused also checks that no item was stored.
		refused(editor, "Departure Date Required");
		pick(editor, "Departure", 5, 10, 0);
		pick(editor, "Arrival", 5, 10, 0);
		// Departure and arrival at the same time are refused, so equal times do not count as
		// greater.
		refused(editor, "Arrival Time must greater than Departure Time");

		// Selects the Flight segment, which the row below finds stored as ItemType F.
		for (RadioButton segment : views(editor.getWindow().getDecorView(), RadioButton.class))
			if (segment.getText().toString().equals("Flight"))
				segment.performClick();
		pick(editor, "Arrival", 6, 12, 0);
		save(list, editor);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		Cursor item = item("ItemType", "FromLocation", "ToLocation", "Confirmation", "FromDate", "ToDate", "startDateGMT",
				"endDateGMT", "StartDateTimeZoneId", "EndDateTimeZoneId");
		assertEquals("F|Porto|Lisbon|TP123", item.getString(0) + "|" + item.getString(1) + "|" + item.getString(2) + "|" + item.getString(3));
		assertEquals(gmt(5, 10, 0), item.getLong(4));
		assertEquals(gmt(6, 12, 0), item.getLong(5));
		// startDateGMT and endDateGMT hold each day at 00:00, while FromDate and ToDate keep the
		// picked times.
		assertEquals(gmt(5, 0, 0), item.getLong(6));
		assertEquals(gmt(6, 0, 0), item.getLong(7));
		assertEquals(TimeZone.getDefault().getID(), item.getString(8));
		assertEquals(TimeZone.getDefault().getID(), item.getString(9));
		// The start day and the end day of the item each get a group, and their group types
		// differ: SN and NE.
		assertEquals("SN", db().fetchGroupTypeFromId(db().getGroupId(1, gmt(5, 0, 0))));
		assertEquals("NE", db().fetchGroupTypeFromId(db().getGroupId(1, gmt(6, 0, 0))));
	}

	@Test
	public void scheduleHotelAndChecklistSaveAfterTheirOwnChecks() throws Exception {
		TripItemList list = openTrip();
		CategoryTabs editor = add(list, 2);
		datesChecked(editor, "Museum", 3, 14, "Start Date", "End Date", "Start Date Required", "End Date must greater than Start Date");
		pick(editor, "End Date", 3, 16, 0);
		save(list, editor);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		editor = open(list, 1);
		// Ticking the first checkbox is stored as "1" in Confirmation.
		views(editor.getWindow().getDecorView(), CheckBox.class).get(0).performClick();
		save(list, editor);
		assertEquals("1", item("Confirmation").getString(0));

		editor = add(list, 4);
		// The expected message ends with two spaces, and the toast must match it exactly.
		datesChecked(editor, "Ritz", 4, 15, "Check-In", "Check-Out", "Check-In Date Required", "Check-Out must greater than Check-in  ");
		pick(editor, "Check-Out", 6, 11, 0);
		// A pick at hour 11 of the 24-hour clock is shown as 11:00 AM.
		assertTrue(detail(editor, "Check-Out").contains(" 11:00 AM"));
		save(list, editor);

		editor = add(list, 3);
		text(editor, "Name", "Packing");
		pick(editor, "Start Date", 2, 8, 0);
		save(list, editor);
		String shown = shown(list);
		// List rows join the time and the name, and show the schedule's end and the hotel's
		// check-out.
		assertTrue(shown, shown.contains("08:00 AM|Packing") && shown.contains("02:00 PM|Museum/Ends - 04:00 PM")
				&& shown.contains("03:00 PM|Ritz/CheckOut - "));
	}

	@Test
	public void notesAreSavedAsDescriptionAndShownAgain() throws Exception {
		TripItemList list = openTrip();
		CategoryTabs editor = add(list, 2);
		text(editor, "Name", "Museum");
		pick(editor, "Start Date", 3, 14, 0);
		tab(editor, "Notes");
		text(editor, "Notes", "Bring the tickets");
		// False means the pre-IME key event is not consumed, so typing still reaches the input
		// method.
		assertFalse(box(editor, "Notes").dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))); // left to the input method
		save(list, editor);
		assertEquals("Bring the tickets", item("Description").getString(0));

		editor = open(list, 1);
		tab(editor, "Notes");
		assertTrue(shown(editor), shown(editor).contains("Bring the tickets"));
	}

	@Test
	public void menuDeleteRemovesTheItemWithItsTasksAndContacts() throws Exception {
		TripItemList list = openTrip();
		ChecklistItemsTest.addChecklistWithTaskAndContact(list, 2);
		CategoryTabs editor = open(list, 1);
		tab(editor, "CheckList");
		editor.openOptionsMenu();
		// On the CheckList tab, menu item 3 deletes; the positive button of the dialog confirms
		// it.
		shadowOf(editor).clickMenuItem(3);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(0, db().fetchTripItemList(null, null, null).getCount());
		// The checklist's tasks and the item's contacts go along with the item.
		assertEquals(0, db().fetchAllChecklist(1, 1, null).getCount());
		assertEquals(0, db().getTotalContactCount(1));
	}

	/**
	 * Save is refused without a start date, then with the end an hour before the start; each time
	 * with its message.
	 */
	static void datesChecked(CategoryTabs editor, String name, int days, int hour, String start, String end, String noStart,
			String endBefore) {
		refused(editor, noStart);
		text(editor, "Name", name);
		pick(editor, start, days, hour, 0);
		// The end is set an hour before the start, for example start 14:00 and end 13:00, to
		// trigger the order check.
		pick(editor, end, days, hour - 1, 0);
		refused(editor, endBefore);
	}

	/** Save is refused with this message: the editor stays open and nothing is stored. */
	static void refused(CategoryTabs editor, String message) {
		// Counts the stored items before and after, so a refused save is shown to write nothing.
		int stored = db().fetchTripItemList(null, null, null).getCount();
		saveButton(editor).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(stored, db().fetchTripItemList(null, null, null).getCount());
	}

	/** Taps the list row at this position: the item opens in the editor. */
	static CategoryTabs open(TripItemList list, int position) throws Exception {
		ExpandableListView days = days(list);
		// Clicks the row at this position; the tests pass 1 for an item that was just saved.
		days.performItemClick(days.getChildAt(position), position, days.getItemIdAtPosition(position));
		return (CategoryTabs) next(list);
	}

	/** The stored millis of that day at that time, as the pickers store it (wall clock in GMT). */
	static long gmt(int days, int hour, int minute) {
		// clear() zeroes every field, including milliseconds, so the result depends only on the
		// date of day(days) and the hour and minute, taken as GMT wall clock.
		Calendar d = day(days), gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmt.clear();
		gmt.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DATE), hour, minute, 0);
		return gmt.getTimeInMillis();
	}
}
