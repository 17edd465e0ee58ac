/*
 * Tests travel reminders from end to end through the app's alarm manager and Robolectric's
 * shadows. One test saves a flight from the item editor, checks its alarm time, fires it, and
 * follows the notification back into the item's editor. Another sends the boot broadcast and
 * checks that only the items still ahead get alarms. A third changes the default time zone and
 * checks that the alarms move to the items stored in that zone. The items' notifyAlertSet column
 * is checked each time alongside the alarm list.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripPanels.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/** The flight's start on the device's clock, less the lead time. */
	static long alarmAt(int leadMinutes) {
		// `clear` drops the current time's fields. Month 6 is July because Calendar months count
		// from 0, so this is 1 July 2100 at 10:00 in the device's zone.
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2100, 6, 1, 10, 0, 0);
		// With a lead of 15 minutes, the result is that instant minus 15 × 60000 = 900000 ms.
		return start.getTimeInMillis() - leadMinutes * 60000L;
	}

	static void leadTime(short travelMinutes) {
		// The setting is stored first, then `readSettings` loads it into the database adapter, so
		// the next alarm run uses it.
		db().updateNotifyAlert(travelMinutes, "travelnotify");
		db().readSettings();
	}

	@Test
	public void savedItemGetsItsAlarmWhoseNotificationOpensTheItem() throws Exception {
		// Draining startup work first keeps it from running in the middle of the test.
		shadowOf(Looper.getMainLooper()).idle();
		long trip = newTrip("Portugal", SettingsTest.JULY1, SettingsTest.JULY1 + 48 * SettingsTest.HOUR);
		long flight = SettingsTest.flight(trip);
		leadTime((short) 15);
		Activity items = openTrip("Portugal").get();
		ExpandableListView list = views(items.getWindow().getDecorView(), ExpandableListView.class).get(0);
		// Position 1 is the first row under the day header, and passing the flight's id as the row
		// id makes the tap open that item.
		list.performItemClick(list.getChildAt(1), 1, flight);
		Activity editor = Robolectric.buildActivity(CategoryTabs.class, shadowOf(items).getNextStartedActivity()).setup().get();
		tap(editor, "Save");

		// At this point the saved flight is the only item, so its alarm is the first one
		// scheduled.
		ScheduledAlarm alarm = shadowOf(app().alarmManager).getScheduledAlarms().get(0);
		assertEquals(alarmAt(15), alarm.triggerAtTime);
		assertEquals(1, TripsTest.count("TripItems", "notifyAlertSet = 1"));
		// Firing the alarm only delivers its broadcast. The looper idle that follows runs the
		// receiver, which posts the notification.
		shadowOf(app().alarmManager).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Starts at 10:00 AM", shadowOf(notification).getContentTitle());
		assertEquals("Porto-Faro", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		// The flag is cleared once the alarm has fired.
		assertEquals(0, TripsTest.count("TripItems", "notifyAlertSet = 1"));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CategoryTabs.class.getName(), tap.getComponent().getClassName());
		assertEquals(flight, tap.getLongExtra("privalia.TripSheet.tripId", 0));
		Activity opened = Robolectric.buildActivity(CategoryTabs.class, tap).setup().get();
		RoboMenu menu = new RoboMenu(opened);
		opened.onCreateOptionsMenu(menu);
		// The editor's shown texts and the first menu title are checked together: it opens on the
		// Travel tab with Delete first in the menu.
		assertEquals("[Travel, Save, Travel, Notes, Contacts] Delete", shown(opened) + " " + menu.getItem(0).getTitle());
	}

	@Test
	public void afterBootTheItemsStillAheadGetTheirAlarms() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		long trip = newTrip("Portugal", SettingsTest.JULY1, SettingsTest.JULY1 + 48 * SettingsTest.HOUR);
		long ahead = TripsTest.item(trip, "S", "Museum", SettingsTest.JULY1 + 10 * SettingsTest.HOUR);
		// This start lies in the past, so the boot run must give it no alarm.
		TripsTest.item(trip, "S", "Past", 946720800000L); // 2000-01-01 10:00
		db().updateNotifyAlert((short) 30, "schedulenotify");
		db().readSettings();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> alarms = shadowOf(app().alarmManager).getScheduledAlarms();
		// Only the Museum item is ahead, so exactly one alarm exists and it carries that item's
		// id.
		assertEquals(1, alarms.size());
		assertEquals(alarmAt(30), alarms.get(0).triggerAtTime);
		assertEquals(ahead, shadowOf(alarms.get(0).operation).getSavedIntent().getLongExtra("privalia.TripSheet.tripId", 0));
		assertEquals(1, TripsTest.count("TripItems", "notifyAlertSet = 1 and _id = " + ahead));
	}

	@Test
	public void newTimeZoneClearsTheAlarmsAndSetsThoseOfItsItems() throws Exception {
		TimeZone before = TimeZone.getDefault();
		// The target zone always differs from the current default, so the broadcast below is a
		// real change.
		String zone = before.getID().equals("Asia/Tokyo") ? "Europe/Lisbon" : "Asia/Tokyo";
		try {
			shadowOf(Looper.getMainLooper()).idle();
			long trip = newTrip("Portugal", SettingsTest.JULY1, SettingsTest.JULY1 + 48 * SettingsTest.HOUR);
			long here = TripsTest.item(trip, "F", "Porto", SettingsTest.JULY1 + 10 * SettingsTest.HOUR);
			long there = TripsTest.item(trip, "F", "Narita", SettingsTest.JULY1 + 10 * SettingsTest.HOUR);
			ContentValues values = new ContentValues();
			values.put("StartDateTimeZoneId", zone);
			// Only the "there" item is moved into the target zone; "here" keeps the default zone.
			db().updateTripItems(values, there);
			leadTime((short) 60);
			app().reloadNotification();
			// Before the change, only the item in the current zone is alarmed.
			assertEquals(Arrays.asList((int) here), TripsTest.alarms());

			TimeZone.setDefault(TimeZone.getTimeZone(zone)); // as Android does before it tells the apps
			app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList((int) there), TripsTest.alarms());
			// Both items share the same start in milliseconds, but the alarm is now set for 10:00
			// in the new default zone less 60 minutes.
			assertEquals(alarmAt(60), shadowOf(app().alarmManager).getScheduledAlarms().get(0).triggerAtTime);
			assertEquals(zone, app().timeZoneDefaultID);
			assertEquals(1, TripsTest.count("TripItems", "notifyAlertSet = 1 and _id = " + there));
			assertEquals(0, TripsTest.count("TripItems", "notifyAlertSet = 1 and _id = " + here));
		} finally {
			// Restores the JVM-wide default zone so later tests run in the zone they started with.
			TimeZone.setDefault(before);
		}
	}
}
