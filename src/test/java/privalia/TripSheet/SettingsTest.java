/*
 * Tests the Settings screen: category ticks, the time-zone switch and the travel lead time. Each
 * is stored when Settings is left with Back, and the test then checks the effect on the trip's
 * item list or on the scheduled alarms. The static helpers build a two-day flight, find cells by
 * their drawn title, and wait for the alarm reload that Settings runs in the background;
 * RemindersTest shares them. The `await` helper polls because that reload runs off the test
 * thread.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripPanels.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import panel.Cell;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * HOUR is 3,600,000 ms, so JULY1 + 10 * HOUR is 10:00 GMT that day.
	 */
	static final long JULY1 = 4118083200000L, HOUR = 60 * 60 * 1000L; // 2100-07-01 00:00 GMT

	/** The cells whose drawn title is this, in screen order. */
	static List<Cell> cells(View view, String title) {
		List<Cell> cells = new ArrayList<Cell>();
		// Cells without a title are skipped, and titles are trimmed before they are compared.
		for (Cell cell : views(view, Cell.class))
			if (cell.title != null && title.equals(cell.title.trim()))
				cells.add(cell);
		return cells;
	}

	/** A flight Porto-Faro of the trip from July 1 10:00 to July 2 12:00, with its day groups, as the item editor stores it. */
	static long flight(long tripId) {
		long id = TripsTest.item(tripId, "F", "Porto", JULY1 + 10 * HOUR);
		ContentValues values = new ContentValues();
		values.put("ToLocation", "Faro");
		// ToDate is 36 hours after midnight GMT, which is July 2 12:00. The GMT start and end
		// dates each fall on one of the two day groups added below.
		values.put("ToDate", JULY1 + 36 * HOUR);
		values.put("EndDateTimeZoneId", TimeZone.getDefault().getID());
		values.put("startDateGMT", JULY1);
		values.put("endDateGMT", JULY1 + 24 * HOUR);
		db().updateTripItems(values, id);
		db().newGroup(tripId, JULY1, "SN");
		db().newGroup(tripId, JULY1 + 24 * HOUR, "NE");
		return id;
	}

	static int rows(Activity items, String text) {
		int rows = 0;
		// Each shown text counts once however often it contains the search text, so the result is
		// a number of rows.
		for (String shown : Launch.texts(items.getWindow().getDecorView()))
			if (shown.contains(text))
				rows++;
		return rows;
	}

	@Test
	public void categoriesAndTimeZoneAreStoredOnBackAndChangeTheItemList() throws Exception {
		// The trip ends one minute before the end of its second day.
		long trip = newTrip("Portugal", JULY1, JULY1 + 48 * HOUR - 60000);
		flight(trip);
		Activity items = openTrip("Portugal").get();
		assertEquals(1, rows(items, "Porto-Faro"));
		View timeZone = items.findViewById(R.id.child_timezone);
		assertEquals(View.GONE, timeZone.getVisibility());

		menu(items, "Settings");
		Intent open = shadowOf(items).getNextStartedActivity();
		Settings screen = Robolectric.buildActivity(Settings.class, open).setup().get();
		Cell travel = cells(screen.getWindow().getDecorView(), "Travel").get(0);
		Cell hotel = cells(screen.getWindow().getDecorView(), "Hotel").get(0);
		// One tap leaves Travel ticked, while two taps bring Hotel back to unticked. The stored
		// row checked below shows the outcome.
		travel.performClick();
		hotel.performClick();
		hotel.performClick();
		assertEquals(View.VISIBLE, travel.checkMarkIndicator.getVisibility());
		assertEquals(View.INVISIBLE, hotel.checkMarkIndicator.getVisibility());
		// Judging by the stored showTimeZone = 1 checked below, this Yes switches on the time-zone
		// display.
		tap(screen, "Yes");
		// Back is what writes the choices to the Settings table.
		screen.onBackPressed();
		assertEquals(1, TripsTest.count("Settings", "Travel = 1 and Hotel = 0 and Schedule = 0 and Checklist = 0 and showTimeZone = 1"));

		// Settings' result code is handed back to the item list, and idling runs the reload. The
		// flight spanning two days then shows in two rows, and the time-zone view appears.
		shadowOf(items).receiveResult(open, shadowOf(screen).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(items, "Porto-Faro"));
		assertEquals(View.VISIBLE, items.findViewById(R.id.child_timezone).getVisibility());
	}

	/** Opens Settings from the trip list's menu, picks the travel lead time (a row of the dialog) and leaves with Back. */
	static Settings leadTime(int choice) throws Exception {
		Activity trips = Launch.launch();
		menu(trips, "Settings");
		Settings screen = Robolectric.buildActivity(Settings.class, shadowOf(trips).getNextStartedActivity()).setup().get();
		// Index 1 is the second cell titled Travel, the lead-time row; index 0 is the category
		// cell.
		Cell row = cells(screen.getWindow().getDecorView(), "Travel").get(1);
		row.performClick();
		// The choice is a row index in the dialog. The test shows that 4 turns the reminder off
		// (stored 0, empty detail) and 1 picks 15 minutes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onBackPressed();
		return screen;
	}

	/**
	 * Waits for Settings' background reload to leave these alarm times and this many items marked as
	 * alarmed, the reload's last step.
	 */
	static void await(List<Long> expected, int alarmed) throws InterruptedException {
		// Polls at most 100 times 50 ms, about five seconds, until both the alarm times and the
		// flag count match.
		for (int i = 0; i < 100 && !(expected.equals(triggers()) && TripsTest.count("TripItems", "notifyAlertSet = 1") == alarmed); i++)
			Thread.sleep(50);
		// The checks are repeated after the loop, so a timeout fails with the actual values.
		assertEquals(expected, triggers());
		assertEquals(alarmed, TripsTest.count("TripItems", "notifyAlertSet = 1"));
	}

	static List<Long> triggers() {
		List<Long> triggers = new ArrayList<Long>();
		for (ScheduledAlarm alarm : shadowOf(app().alarmManager).getScheduledAlarms())
			triggers.add(alarm.triggerAtTime);
		return triggers;
	}

	@Test
	public void leadTimeIsStoredAndShownAndOnBackTheAlarmsAreSetAgain() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		flight(newTrip("Portugal", JULY1, JULY1 + 48 * HOUR - 60000));
		RemindersTest.leadTime((short) 5);
		// Sets the alarms directly for the 5-minute lead before Settings changes it.
		app().reloadNotification();
		await(Arrays.asList(RemindersTest.alarmAt(5)), 1);

		Settings screen = leadTime(4);
		assertEquals("", cells(screen.getWindow().getDecorView(), "Travel").get(1).detailText.getText().toString());
		await(new ArrayList<Long>(), 0);
		assertEquals(1, TripsTest.count("Settings", "travelnotify = 0"));

		screen = leadTime(1);
		assertEquals("before 15 Minutes", cells(screen.getWindow().getDecorView(), "Travel").get(1).detailText.getText().toString());
		await(Arrays.asList(RemindersTest.alarmAt(15)), 1);
		assertEquals(1, TripsTest.count("Settings", "travelnotify = 15"));
	}
}
