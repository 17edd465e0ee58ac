/*
 * Robolectric tests for TripSheet's trip list, driven through the TripPanels helpers and Launch.
 * They cover row order and date text, opening the single current trip at once, tapping a row,
 * deleting a trip through a long-press popup and a confirm dialog, and the options menu. Trips and
 * items are stored directly through the app's DataBaseAdapter. Results are read back from the
 * SQLite file through count, from the shadow AlarmManager through alarms, and from the shown
 * texts.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripPanels.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import database.DataBaseAdapter;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/**
	 * 86,400,000 ms, used to build a trip from one day before now to one day after, so that now
	 * falls inside it.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	/** A trip item as the item editor stores it, in the device's zone; returns its row id. */
	static long item(long tripId, String type, String from, long fromDate) {
		ContentValues item = new ContentValues();
		item.put("Trip_id", tripId);
		item.put("ItemType", type);
		item.put("FromLocation", from);
		item.put("ToLocation", "");
		item.put("FromDate", fromDate);
		item.put("ToDate", 0);
		item.put("StartDateTimeZoneId", TimeZone.getDefault().getID());
		return db().newTripItems(item);
	}

	/**
	 * Opens its own read-only connection on the app's "TripSheet" database file, so it sees only
	 * what the app has written; count(*) yields exactly one row, so moveToFirst never fails here.
	 */
	static int count(String table, String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("TripSheet").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select count(*) from " + table + " where " + where, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Request codes of the pending intents scheduled on the app's alarmManager, in the order the
	 * shadow lists them.
	 */
	static List<Integer> alarms() {
		List<Integer> ids = new ArrayList<Integer>();
		for (ScheduledAlarm alarm : shadowOf(app().alarmManager).getScheduledAlarms())
			ids.add(shadowOf(alarm.operation).getRequestCode());
		return ids;
	}

	@Test
	public void listShowsTripsByStartDateWithTitleAndDates() throws Exception {
		newTrip("Zurich", 4131648000000L, 4131993540000L); // 2100-12-05 .. 2100-12-08 23:59
		newTrip("Athens", 4118083200000L, 4134844740000L); // 2100-07-01 .. 2101-01-10 23:59
		// The far-future dates keep TripSheet from opening either trip as current, so the list is
		// shown.
		ListView list = views(Launch.launch().getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, list.getChildCount());
		// Athens was stored second but starts first, so rows follow start date and not insertion
		// order; only the Athens range, which crosses a year, shows years.
		assertEquals("[Athens\nThu, Jul 01 2100 - Mon, Jan 10 2101]", Launch.texts(list.getChildAt(0)).toString());
		assertEquals("[Zurich\nSun, Dec 05 - Wed, Dec 08]", Launch.texts(list.getChildAt(1)).toString());
	}

	@Test
	public void currentTripOpensAtOnceAndItsReturnClosesTheList() throws Exception {
		// Taken from the app's own GMT clock so the trip's dates share the base TripSheet compares
		// against.
		long now = app().getCurrentTimeInGMDMilliseconds();
		long id = newTrip("Now", now - DAY, now + DAY);
		Activity screen = Launch.launch();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(TripItemList.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getLongExtra("privalia.TripSheet.tripId", 0));
		assertEquals("Now", opened.getStringExtra("privalia.TripSheet.tripName"));
		// Feeds the opened list's result back to TripSheet, which must then finish.
		shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());

		// Two trips spanning now: the list stays and shows both.
		newTrip("Also now", now - DAY, now + DAY);
		screen = Launch.launch();
		// Null means TripSheet started no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(shown(screen), shown(screen).contains("Also now"));
	}

	@Test
	public void tapOnARowOpensThatTripsItemList() throws Exception {
		newTrip("Lisbon", 4102444800000L, 4102531140000L);
		long id = newTrip("Oslo", 4131648000000L, 4131993540000L);
		Activity screen = Launch.launch();
		ListView list = views(screen.getWindow().getDecorView(), ListView.class).get(0);
		// Lisbon starts in January 2100 and Oslo in December 2100, so Oslo sits at position 1 and
		// is clicked with its own row id.
		list.performItemClick(list.getChildAt(1), 1, id);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(id, opened.getLongExtra("privalia.TripSheet.tripId", 0));
		Activity items = Robolectric.buildActivity(TripItemList.class, opened).setup().get();
		assertTrue(shown(items), shown(items).contains("Oslo"));
	}

	@Test
	public void deleteAsksThenRemovesTheTripWithAllItsRowsAndAlarms() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		long lisbon = newTrip("Lisbon", 4102444800000L, 4102531140000L);
		long oslo = newTrip("Oslo", 4131648000000L, 4131993540000L);
		long flight = item(lisbon, "F", "Porto", 4102480800000L);
		long train = item(oslo, "R", "Bergen", 4131690000000L);
		DataBaseAdapter db = db();
		db.newGroup(lisbon, 4102444800000L, "SN");
		db.newPackageItem("Socks", lisbon, (short) 1);
		ContentValues row = new ContentValues();
		row.put("Trip_id", lisbon);
		row.put("Task", "Visa");
		db.newChecklist(row);
		row.clear();
		row.put("Trip_id", lisbon);
		row.put("TripItem_id", flight);
		row.put("contactName", "Ana");
		db.newContact(row);
		// Writing the notify setting, reading settings back and reloading notifications schedules
		// the alarms; the assertion below shows one alarm per item, keyed by the item's row id
		// cast to int.
		db.updateNotifyAlert((short) 15, "travelnotify");
		db.readSettings();
		app().reloadNotification();
		assertEquals(Arrays.asList((int) flight, (int) train), alarms());

		Activity screen = Launch.launch();
		ListView list = views(screen.getWindow().getDecorView(), ListView.class).get(0);
		// The long-click is sent straight to the listener at position 0, Lisbon's row; the popup's
		// first child leads to the confirm dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, lisbon);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you want to delete-Lisbon?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted before the toast, alarms and rows are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList((int) train), alarms());
		// Each string is "table where column": split(" ")[0] gives the table and split(" ", 3)[2]
		// the column, so "Trip where _id" becomes count("Trip", "_id = " + lisbon).
		for (String table : new String[] { "Trip where _id", "TripItems where Trip_id", "TripItemsGroup where Trip_id",
				"Package where Trip_id", "Checklist where Trip_id", "Contacts where Trip_id" })
			assertEquals(table, 0, count(table.split(" ")[0], table.split(" ", 3)[2] + " = " + lisbon));
		// Oslo's item survives, so the delete is limited to Lisbon's trip id.
		assertEquals(1, count("TripItems", "Trip_id = " + oslo));
		// The same ListView object from before the delete now holds one row, so the list is
		// refreshed in place.
		assertEquals(1, list.getChildCount());
		assertEquals("[Oslo\nSun, Dec 05 - Wed, Dec 08]", Launch.texts(list.getChildAt(0)).toString());
	}

	@Test
	public void menuOpensSettingsAndAbout() throws Exception {
		Activity screen = Launch.launch();
		// Selects by title through onOptionsItemSelected on a built RoboMenu, not through the
		// window.
		menu(screen, "Settings");
		assertEquals(Settings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu(screen, "About");
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(about.isShowing());
		String text = Launch.texts(about.getWindow().getDecorView()).toString();
		assertTrue(text, text.contains("About") && text.contains("A product developed by Example Studio"));
		TextView link = (TextView) about.findViewById(R.id.about_textView);
		// The about text must carry a URLSpan; its first span's URL is checked, and the
		// LinkMovementMethod is what lets a tap follow it.
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
		assertEquals("http://www.product.example", spans[0].getURL());
		assertTrue(text, text.contains("Click here to Rate the Product") && link.getMovementMethod() instanceof LinkMovementMethod);
	}
}
