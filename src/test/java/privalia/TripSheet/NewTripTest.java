/*
 * Tests the New Trip screen, reached from the launcher screen through Add. A saved trip has its
 * title trimmed, and its dates are stored in GMT. A blank title, a missing start date or an end
 * before the start leaves the trip unsaved with a toast. Next saves the trip and opens its item
 * list, and the item list's Edit Trip menu reopens the screen to rename the trip. pickDate and
 * newTrip hold the steps the tests share.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripPanels.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTripTest {

	/** Opens the date cell's picker, turns it to the day and presses Set. */
	static void pickDate(Activity screen, String cell, int year, int month, int day) {
		tap(screen, cell);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from 0, so month 6 is July.
		views(picker.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(year, month, day);
		// Set is the dialog's positive button.
		answer(null, AlertDialog.BUTTON_POSITIVE);
	}

	static Activity newTrip(Activity trips) {
		tap(trips, "Add");
		// The Add tap only records the intent; building an activity from it is what brings up the
		// screen.
		Intent add = shadowOf(trips).getNextStartedActivity();
		return Robolectric.buildActivity(NewTrip.class, add).setup().get();
	}

	static Cursor trips() {
		// Ordered by _id, so the first row is the first trip added.
		return db().fetchAllTrips("_id");
	}

	@Test
	public void addSavesTheTripFromItsPickersAndTheListShowsIt() throws Exception {
		Activity trips = Launch.launch();
		Activity screen = newTrip(trips);
		// The trailing space is trimmed away on save.
		views(screen.getWindow().getDecorView(), EditText.class).get(0).setText("Rome ");
		pickDate(screen, "Start Date", 2100, 6, 1);
		pickDate(screen, "End Date", 2100, 6, 5);
		tap(screen, "Save");

		assertEquals("Trip Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		Cursor trip = trips();
		assertTrue(trip.moveToFirst());
		assertEquals("Rome", trip.getString(trip.getColumnIndex("Title")));
		assertEquals(4118083200000L, trip.getLong(trip.getColumnIndex("Startdate"))); // 2100-07-01 00:00 GMT
		assertEquals(4118515140000L, trip.getLong(trip.getColumnIndex("Enddate"))); // 2100-07-05 23:59 GMT
		assertEquals(TimeZone.getDefault().getID(), trip.getString(trip.getColumnIndex("StartDateTimeZoneId")));
		assertEquals(TimeZone.getDefault().getID(), trip.getString(trip.getColumnIndex("EndDateTimeZoneId")));
		trip.close();
		// Returns the New Trip result to the trip list and runs the looper; the row then shows the
		// title and the weekday-and-date range.
		shadowOf(trips).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = shown(trips);
		assertTrue(shown, shown.contains("Rome\nThu, Jul 01 - Mon, Jul 05") && !shown.contains("No Trips"));
	}

	@Test
	public void emptyTitleMissingStartAndEndBeforeStartKeepTheTripUnsaved() throws Exception {
		Activity screen = newTrip(Launch.launch());
		View root = screen.getWindow().getDecorView();
		views(root, EditText.class).get(0).setText("Rome");
		tap(screen, "Save");
		// Each failed Save keeps the screen open and shows its own toast, and the Trip table stays
		// empty.
		assertEquals("Start Date is Required", ShadowToast.getTextOfLatestToast());
		pickDate(screen, "Start Date", 2100, 6, 5);
		pickDate(screen, "End Date", 2100, 6, 1);
		tap(screen, "Save");
		assertEquals("End Date must higher than Start Date", ShadowToast.getTextOfLatestToast());
		pickDate(screen, "End Date", 2100, 6, 5);
		views(root, EditText.class).get(0).setText("  ");
		tap(screen, "Save");
		assertEquals("Oops ! Title is Empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TripsTest.count("Trip", "1"));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void nextSavesTheTripAndOpensItsItemList() throws Exception {
		Activity screen = newTrip(Launch.launch());
		views(screen.getWindow().getDecorView(), EditText.class).get(0).setText("Rome");
		pickDate(screen, "Start Date", 2100, 6, 1);
		// Next is tapped with only a start date picked, and the trip is still stored.
		tap(screen, "Next");

		Cursor trip = trips();
		assertTrue(trip.moveToFirst());
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// The item list is opened with the new trip's row id under the tripId extra.
		assertEquals(trip.getLong(0), opened.getLongExtra("privalia.TripSheet.tripId", 0));
		trip.close();
		Activity items = Robolectric.buildActivity(TripItemList.class, opened).setup().get();
		assertTrue(shown(items), shown(items).contains("Rome"));
		// Cancelling out of the item list also finishes New Trip.
		shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editFromTheItemListMenuUpdatesTheTripAndItsTitle() throws Exception {
		// Seeds the trip with the millis that the Add test stores for 1 Jul to 5 Jul 2100.
		TripPanels.newTrip("Rome", 4118083200000L, 4118515140000L);
		Activity items = openTrip("Rome").get();
		menu(items, "Edit Trip");
		Intent edit = shadowOf(items).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(NewTrip.class, edit).setup().get();
		String shown = shown(screen);
		assertTrue(shown, shown.contains("Rome") && shown.contains("1 Jul 2100") && shown.contains("5 Jul 2100"));

		tap(screen, "Name");
		// The Name cell opens a dialog whose edit box takes the new title.
		views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).get(0).setText("Naples");
		answer(null, AlertDialog.BUTTON_POSITIVE);
		tap(screen, "Save");
		Cursor trip = trips();
		trip.moveToFirst();
		assertEquals("Naples", trip.getString(trip.getColumnIndex("Title")));
		// Renaming leaves the stored start date as it was.
		assertEquals(4118083200000L, trip.getLong(trip.getColumnIndex("Startdate")));
		trip.close();
		// Passes back the screen's result code and result intent, after which the item list shows
		// the new title.
		shadowOf(items).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(shown(items), shown(items).contains("Naples"));
	}
}
