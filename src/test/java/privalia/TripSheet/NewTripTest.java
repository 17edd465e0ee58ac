package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTripTest {

	/** Taps the shown text as a finger would: the nearest clickable view around it. */
	static void tap(View root, String text) {
		View view = find(root, text);
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses a button of the dialog shown last, as the user does. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date cell's picker, turns it to the day and presses Set. */
	static void pickDate(Activity screen, String cell, int year, int month, int day) {
		tap(screen.getWindow().getDecorView(), cell);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		TripsTest.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static Activity newTrip(Activity trips) {
		tap(trips.getWindow().getDecorView(), "Add");
		Intent add = shadowOf(trips).getNextStartedActivity();
		return Robolectric.buildActivity(NewTrip.class, add).setup().get();
	}

	static Cursor trips() {
		return TripsTest.app().getDataBaseAdapter().fetchAllTrips("_id");
	}

	@Test
	public void addSavesTheTripFromItsPickersAndTheListShowsIt() throws Exception {
		Activity trips = Launch.launch();
		Activity screen = newTrip(trips);
		TripsTest.find(screen.getWindow().getDecorView(), EditText.class).setText("Rome ");
		pickDate(screen, "Start Date", 2100, 6, 1);
		pickDate(screen, "End Date", 2100, 6, 5);
		tap(screen.getWindow().getDecorView(), "Save");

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
		shadowOf(trips).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = TripsTest.shown(trips);
		assertTrue(shown, shown.contains("Rome\nThu, Jul 01 - Mon, Jul 05") && !shown.contains("No Trips"));
	}

	@Test
	public void emptyTitleMissingStartAndEndBeforeStartKeepTheTripUnsaved() throws Exception {
		Activity screen = newTrip(Launch.launch());
		View root = screen.getWindow().getDecorView();
		TripsTest.find(root, EditText.class).setText("Rome");
		tap(root, "Save");
		assertEquals("Start Date is Required", ShadowToast.getTextOfLatestToast());
		pickDate(screen, "Start Date", 2100, 6, 5);
		pickDate(screen, "End Date", 2100, 6, 1);
		tap(root, "Save");
		assertEquals("End Date must higher than Start Date", ShadowToast.getTextOfLatestToast());
		pickDate(screen, "End Date", 2100, 6, 5);
		TripsTest.find(root, EditText.class).setText("  ");
		tap(root, "Save");
		assertEquals("Oops ! Title is Empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TripsTest.count("Trip", "1"));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void nextSavesTheTripAndOpensItsItemList() throws Exception {
		Activity screen = newTrip(Launch.launch());
		TripsTest.find(screen.getWindow().getDecorView(), EditText.class).setText("Rome");
		pickDate(screen, "Start Date", 2100, 6, 1);
		tap(screen.getWindow().getDecorView(), "Next");

		Cursor trip = trips();
		assertTrue(trip.moveToFirst());
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(trip.getLong(0), opened.getLongExtra("privalia.TripSheet.tripId", 0));
		trip.close();
		Activity items = Robolectric.buildActivity(TripItemList.class, opened).setup().get();
		assertTrue(TripsTest.shown(items), TripsTest.shown(items).contains("Rome"));
		shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editFromTheItemListMenuUpdatesTheTripAndItsTitle() throws Exception {
		long id = TripsTest.trip("Rome", 4118083200000L, 4118515140000L);
		Activity trips = Launch.launch();
		ListView list = TripsTest.find(trips.getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, id);
		Activity items = Robolectric.buildActivity(TripItemList.class, shadowOf(trips).getNextStartedActivity()).setup().get();
		TripsTest.menu(items, "Edit Trip");
		Intent edit = shadowOf(items).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(NewTrip.class, edit).setup().get();
		String shown = TripsTest.shown(screen);
		assertTrue(shown, shown.contains("Rome") && shown.contains("1 Jul 2100") && shown.contains("5 Jul 2100"));

		tap(screen.getWindow().getDecorView(), "Name");
		TripsTest.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText("Naples");
		press(AlertDialog.BUTTON_POSITIVE);
		tap(screen.getWindow().getDecorView(), "Save");
		Cursor trip = trips();
		trip.moveToFirst();
		assertEquals("Naples", trip.getString(trip.getColumnIndex("Title")));
		assertEquals(4118083200000L, trip.getLong(trip.getColumnIndex("Startdate")));
		trip.close();
		shadowOf(items).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(TripsTest.shown(items), TripsTest.shown(items).contains("Naples"));
	}
}
