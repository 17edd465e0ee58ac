/*
 * Holds process-wide state for the app. onCreate opens the single DataBaseAdapter that activities
 * get through getDataBaseAdapter, and it builds the time-zone spinner data later through a posted
 * runnable. It also schedules and cancels AlarmManager broadcasts to AlarmReceiver for trip items.
 * reloadNotification calls getlocalMilliSeconds for each item; that method, as a side effect,
 * leaves alarmTime at the alert time and formattedStartTime at the start time, and the caller
 * reads both straight after, so the calls must stay in that order. Every pending intent is built
 * from the one alarmIntent with the item's row id as request code, which lets clearNotifyAlert
 * rebuild a matching intent to cancel it.
 */
package privalia.TripSheet;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;

import database.DataBaseAdapter;

import general.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public class MyApplication extends Application {
	/** Instance reference for DataBaseAdapter */
	private DataBaseAdapter dbAdapter = null;

	/** Instance of content values class for general purpose */
	private ContentValues contentValues = null;

	/**
	 * Handler used to load the time zones after start-up.
	 */
	private Handler handler = new Handler();

	/**
	 * Stays null until the runnable posted in onCreate has run initTimeZones.
	 */
	public ArrayAdapter<CharSequence> spinnerAdapter = null;

	private LinkedHashMap<String, String> timeZones = null;
	public int API_MINIMUMLEVEL = 12;

	public boolean shutdown = false;

	/**
	 * Position in spinnerAdapter of the device's default zone ID.
	 */
	public short timeZoneSelectionIndex = 0;

	public String timeZoneDefaultID = null;

	public TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT+0");

	/**
	 * Written by getlocalMilliSeconds and read by reloadNotification for the starttime extra.
	 */
	private String formattedStartTime = null;

	/**
	 * Used as a zone-neutral holder: local wall-clock fields are set on it or read from it in GMT.
	 */
	private Calendar gmtCalendar = null;

	private Calendar localeCalendar = null;

	public AlarmManager alarmManager = null;

	/**
	 * One shared intent whose extras are overwritten for each item just before getBroadcast takes
	 * them.
	 */
	public Intent alarmIntent = null;

	public Calendar alarmTime = null;

	public SimpleDateFormat timeFormat = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up before anything can post notifications on its channel.
		NotificationHelper.initialize(getBaseContext());
		contentValues = new ContentValues();
		dbAdapter = new DataBaseAdapter(this);
		// Opened once for the whole process and closed in onTerminate.
		dbAdapter.open();
		// All timezones
		initCurrentTimeZone();
		// post defers the time-zone list until after onCreate has returned on the main thread.
		handler.post(runnable_readAllTimeZone);

		gmtCalendar = Calendar.getInstance(gmtTimeZone);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, AlarmReceiver.class);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			dbAdapter.close();
		} catch (Exception e) {
		}
	}

	public void initCurrentTimeZone() {
		alarmTime = null;
		localeCalendar = null;
		timeFormat = null;

		alarmTime = Calendar.getInstance();
		localeCalendar = Calendar.getInstance();
		// Twelve-hour format with an English AM/PM marker, e.g. 14:05 is formatted as "02:05 PM".
		timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

	}

	/**
	 * Runnable instance for reading all available timezones from
	 * <code>TimeZone.getAvailableIDs()</code> into the spinner adapter
	 */
	private Runnable runnable_readAllTimeZone = new Runnable() {
		public void run() {
			// Populating the current spinner data
			initTimeZones();
		}
	};

	/**
	 * Initialise the Spinner adapter with all available Timezones and selects
	 * the device's default timezone.
	 */
	private void initTimeZones() {
		timeZones = new LinkedHashMap<String, String>();
		spinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] TZ = TimeZone.getAvailableIDs();
		timeZoneDefaultID = TimeZone.getDefault().getID();

		for (short i = 0; i < TZ.length; i++) {
			spinnerAdapter.add(TZ[i]);
			// A case-insensitive match; if several IDs match, the last one sets the index.
			if (TZ[i].equalsIgnoreCase(timeZoneDefaultID))
				timeZoneSelectionIndex = i;
		}

	}

	/**
	 * Method used to set the default time zone id
	 */
	public void setTimeZoneDefaultId(String timeZoneId) {
		timeZoneDefaultID = timeZoneId;
	}

	/** Sets the instance of dbAdapter */
	protected void setDataBaseAdapter(DataBaseAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	/**
	 * Returns the dbAdapter instance to calling classes if any
	 */
	protected DataBaseAdapter getDataBaseAdapter() {
		return dbAdapter;
	}

	/**
	 * Returns whether the time zone should be shown.
	 */
	public boolean getTimeZoneVisibility() {
		return dbAdapter.showTimeZone;
	}

	/**
	 * Creates the abbrevations of the given timezone name.
	 */
	public String getTimeZoneAbbreviation(String timeZoneName) {
		String name = null;
		// Names not starting with GMT become the first letter of each space-separated word, e.g.
		// "Pacific Standard Time" gives "PST"; GMT names are returned unchanged.
		if (!timeZoneName.startsWith("GMT")) {
			String buffer[] = timeZoneName.split(" ");
			name = "";
			for (String string : buffer) {
				name += string.charAt(0);
			}

		} else
			name = timeZoneName;
		return name;
	}

	/**
	 * Returns the position of the first empty string or -1 values, if all
	 * Strings are successfully validated.
	 */
	protected final short validateStrings(String... strings) {
		// Null entries are skipped; e.g. ("a", null, "") returns 2, and ("a", null) returns -1.
		for (short i = 0; i < strings.length; i++) {
			if (strings[i] != null) {
				if (strings[i].equalsIgnoreCase(""))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Used to save all contacts which are created for a trip item
	 */
	protected final void insertAllContacts(ArrayList<ContentValues> contactsList, long itemId) {
		for (int index = 0; index < contactsList.size(); index++) {
			ContentValues contact = contactsList.get(index);
			// Each ContentValues in the list is changed in place to carry the trip item id.
			contact.put("TripItem_id", itemId);
			Log.v("Contact saved ", "" + dbAdapter.newContact(contact));
		}
	}

	/**
	 * Cancels the alarm of every item flagged notifyAlertSet across all trips; the flags
	 * themselves are left set.
	 */
	public void cancelNotificationAlert() {
		String columns[] = new String[] { "_id" };
		Cursor cursor = dbAdapter.fetchNotifyAlertAssignedTripItemsForAllTrips(columns);
		if (cursor.moveToFirst()) {
			do {
				long rowId = cursor.getLong(0);
				// The row id cast to int must match the request code used when the alarm was set,
				// or nothing is cancelled.
				clearNotifyAlert((int) rowId);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Same as cancelNotificationAlert, limited to the items of one trip.
	 */
	public void cancelNotiificationAlert(long tripId) {
		String columns[] = new String[] { "_id" };
		Cursor cursor = dbAdapter.fetchNotifyAlertAssignedTripItemsForAllTrips(columns, tripId);
		if (cursor.moveToFirst()) {
			do {
				long rowId = cursor.getLong(0);
				clearNotifyAlert((int) rowId);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Reloads the upcoming trip items from the local database and sets their
	 * notification alarms
	 */

	public void reloadNotification() {
		String columns[] = new String[] { "_id", "FromDate", "ItemType", "FromLocation", "ToLocation" };

		// Perform query on all existing trip items
		Cursor cursor = dbAdapter.fetchAllTripItemFromMillis(getCurrentTimeInGMDMilliseconds(), columns, timeZoneDefaultID);
		Log.v("Cursor count ", " " + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				// creates a new pending intent
				long rowId = cursor.getLong(0);
				long startDate = cursor.getLong(1);

				// Updates all the trip items to local device and sets the
				// notifications Alert
				long dateAlert = getlocalMilliSeconds(startDate, cursor.getString(2));

				if (dateAlert != 0) {
					alarmIntent.putExtra("privalia.TripSheet.General", cursor.getString(2));

					String itemType = cursor.getString(2);
					// For types F, B, R and O the name is "from-to"; for any other type it is the
					// from location alone.
					if (itemType.equalsIgnoreCase("F") || itemType.equalsIgnoreCase("B") || itemType.equalsIgnoreCase("R") || itemType.equalsIgnoreCase("O")) {
						alarmIntent.putExtra("privalia.TripSheet.tripName", cursor.getString(3) + "-" + cursor.getString(4));
					} else
						alarmIntent.putExtra("privalia.TripSheet.tripName", cursor.getString(3));
					alarmIntent.putExtra("privalia.TripSheet.tripId", rowId);
					alarmIntent.putExtra("privalia.TripSheet.starttime", formattedStartTime);
					PendingIntent pendingintent = PendingIntent.getBroadcast(this, (int) rowId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					// alarmTime still holds the alert time that getlocalMilliSeconds just
					// computed, the same value as dateAlert.
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingintent);

					contentValues.clear();
					contentValues.put("notifyAlertSet", true);
					// Marks the item so that the cancel methods will find it later.
					dbAdapter.updateTripItems(contentValues, rowId);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();

	}

	/**
	 * Like reloadNotification() but takes its items from fetchAllTripItem for the given zone; past
	 * alert times are still skipped because getlocalMilliSeconds returns 0 for them.
	 */
	public void reloadNotification(String timeZone) {
		String columns[] = new String[] { "_id", "FromDate", "ItemType", "FromLocation", "ToLocation" };
		Cursor cursor = dbAdapter.fetchAllTripItem(timeZone, columns);
		if (cursor.moveToFirst()) {
			do {
				// creates a new pending intent
				long rowId = cursor.getLong(0);
				long startDate = cursor.getLong(1);

				// Updates all the trip items to local device and sets the
				// notifications Alert
				long dateAlert = getlocalMilliSeconds(startDate, cursor.getString(2));

				if (dateAlert != 0) {
					alarmIntent.putExtra("privalia.TripSheet.General", cursor.getString(2));

					String itemType = cursor.getString(2);
					if (itemType.equalsIgnoreCase("F") || itemType.equalsIgnoreCase("B") || itemType.equalsIgnoreCase("R") || itemType.equalsIgnoreCase("O")) {
						alarmIntent.putExtra("privalia.TripSheet.tripName", cursor.getString(3) + "-" + cursor.getString(4));
					} else
						alarmIntent.putExtra("privalia.TripSheet.tripName", cursor.getString(3));
					alarmIntent.putExtra("privalia.TripSheet.tripId", rowId);
					alarmIntent.putExtra("privalia.TripSheet.starttime", formattedStartTime);
					PendingIntent pendingintent = PendingIntent.getBroadcast(this, (int) rowId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingintent);

					contentValues.clear();
					contentValues.put("notifyAlertSet", true);
					dbAdapter.updateTripItems(contentValues, rowId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void clearNotifyAlert(int rowId) {
		// Cancelling matches on request code and intent identity, not extras, so reusing
		// alarmIntent with the same row id cancels the alarm set in reloadNotification.
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, rowId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		alarmManager.cancel(pendingintent);
	}

	public long getlocalMilliSeconds(long startdate, String itemType) {
		short minute;
		// Lead minutes come from dbAdapter by type: S schedule, C checklist, H hotel, and any
		// other type travel; a setting of zero turns the alert off.
		if (itemType.equalsIgnoreCase("S")) {
			if (dbAdapter.notifyAlert_schedule == 0)
				return 0;
			else
				minute = dbAdapter.notifyAlert_schedule;
		} else if (itemType.equalsIgnoreCase("C")) {
			if (dbAdapter.notifyAlert_checklist == 0)
				return 0;
			else
				minute = dbAdapter.notifyAlert_checklist;
		} else if (itemType.equalsIgnoreCase("H")) {
			if (dbAdapter.notifyAlert_hotel == 0)
				return 0;
			else
				minute = dbAdapter.notifyAlert_hotel;
		} else {
			if (dbAdapter.notifyAlert_travel == 0)
				return 0;
			else
				minute = dbAdapter.notifyAlert_travel;
		}
		// The stored start is read in GMT, and its wall-clock fields are applied in the device
		// zone, e.g. a stored 09:30 GMT gives 09:30 local; with a 15-minute lead the alarm is
		// 09:15 and formattedStartTime is "09:30 AM".
		gmtCalendar.clear();
		gmtCalendar.setTimeInMillis(startdate);

		short day = (short) gmtCalendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) gmtCalendar.get(Calendar.MONTH);
		short year = (short) gmtCalendar.get(Calendar.YEAR);
		short hour = (short) gmtCalendar.get(Calendar.HOUR_OF_DAY);
		short miniute = (short) gmtCalendar.get(Calendar.MINUTE);

		alarmTime.clear();
		alarmTime.set(year, month, day, hour, miniute, 0);
		formattedStartTime = timeFormat.format(alarmTime.getTime());
		Log.v(" format  ", " " + formattedStartTime);

		// The lead is subtracted only after formatting, so the notification shows the start time
		// and not the alert time.
		alarmTime.add(Calendar.MINUTE, -minute);

		long currentTime = System.currentTimeMillis();
		long dateAlert;

		// An alert time that is now or already past yields 0, so no alarm is set for it.
		if (currentTime >= alarmTime.getTimeInMillis())
			dateAlert = 0;
		else
			dateAlert = alarmTime.getTimeInMillis();

		return dateAlert;
	}

	/**
	 * Returns today's local date at 00:00:00.000, expressed as the same clock time in GMT.
	 */
	public long getTodayStartDateMilliseconds() {

		localeCalendar.setTimeInMillis(System.currentTimeMillis());

		short day = (short) localeCalendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) localeCalendar.get(Calendar.MONTH);
		short year = (short) localeCalendar.get(Calendar.YEAR);
		short hour = 0;
		short miniute = 0;

		gmtCalendar.clear();
		gmtCalendar.set(year, month, day, hour, miniute, 0);
		gmtCalendar.set(Calendar.MILLISECOND, 0);
		return gmtCalendar.getTimeInMillis();
	}

	/**
	 * Returns today's local date at 23:59:59.000, expressed as the same clock time in GMT.
	 */
	public long getTodayEndDateMilliseconds() {
		localeCalendar.setTimeInMillis(System.currentTimeMillis());
		short hour = 23;
		short miniute = 59;
		short day = (short) localeCalendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) localeCalendar.get(Calendar.MONTH);
		short year = (short) localeCalendar.get(Calendar.YEAR);
		gmtCalendar.clear();
		gmtCalendar.set(year, month, day, hour, miniute, 59);
		gmtCalendar.set(Calendar.MILLISECOND, 0);
		return gmtCalendar.getTimeInMillis();
	}

	/**
	 * Local wall-clock time with seconds and milliseconds dropped by clear(), expressed in GMT the
	 * same way getlocalMilliSeconds reads stored start dates.
	 */
	public long getCurrentTimeInGMDMilliseconds() {
		localeCalendar.setTimeInMillis(System.currentTimeMillis());
		short day = (short) localeCalendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) localeCalendar.get(Calendar.MONTH);
		short year = (short) localeCalendar.get(Calendar.YEAR);
		short hour = (short) localeCalendar.get(Calendar.HOUR_OF_DAY);
		short miniute = (short) localeCalendar.get(Calendar.MINUTE);
		gmtCalendar.clear();
		gmtCalendar.set(year, month, day, hour, miniute, 0);

		return gmtCalendar.getTimeInMillis();
	}
}
