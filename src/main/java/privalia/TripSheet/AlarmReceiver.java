/*
 * Receives the alarm broadcast that MyApplication schedules for a trip item and turns it into a
 * notification. The item's id, name, type code and formatted start time arrive as intent extras.
 * The receiver first clears the item's notifyAlertSet flag in the database, then posts a
 * notification whose tap opens CategoryTabs in edit mode for the same item. The fields hold values
 * for one broadcast only and are set back to null at the end of onReceive.
 */
package privalia.TripSheet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import database.DataBaseAdapter;

import general.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Broadcast receiver which popup the notification when start time reached
	 */

	/** Initialisation to zero */
	private static int NOTIFICATION_ID = 0;

	/**
	 * Will be set according the item type code of the trip item
	 */
	private String itemType = null;

	/** Item name shown in the notification */
	private String itemName = null;

	/** Item start time */
	private String startTime = null;

	/**
	 * Initialisation to <code>null</code> , Global application context variable
	 */
	private MyApplication app = null;

	/** Initialisation to <code>null</code> , Instance of database adapter */
	private DataBaseAdapter dbAdapter = null;

	private long itemId;

	private ContentValues values = new ContentValues();

	@Override
	public void onReceive(Context context, Intent intent) {
		app = (MyApplication) context.getApplicationContext();
		dbAdapter = app.getDataBaseAdapter();
		Bundle bundle = intent.getExtras();
		itemId = bundle.getLong("privalia.TripSheet.tripId");
		itemName = bundle.getString("privalia.TripSheet.tripName");
		itemType = bundle.getString("privalia.TripSheet.General");
		startTime = bundle.getString("privalia.TripSheet.starttime");

		try {
			// values is reused across broadcasts, so it is cleared first and only notifyAlertSet
			// reaches the update; any exception from the update is ignored and the notification is
			// still posted.
			values.clear();
			values.put("notifyAlertSet", false);
			dbAdapter.updateTripItems(values, itemId);
		} catch (Exception e) {
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationHelper.Notification_ChannelId);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setTicker("New Event");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setContentTitle("Starts at " + startTime);
		mBuilder.setContentText(itemName);

		Intent itemIntent = new Intent(context, CategoryTabs.class);
		itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		itemIntent.putExtra("privalia.TripSheet.edit", true);
		itemIntent.putExtra("privalia.TripSheet.General", itemType);
		itemIntent.putExtra("privalia.TripSheet.tripId", itemId);
		itemIntent.putExtra("privalia.TripSheet.tripName", itemName);

		// The request code is the item id cast to int; with FLAG_UPDATE_CURRENT, a second
		// notification for the same item reuses that pending intent and replaces its extras with
		// the newest ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) itemId, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Post-increment: the first notification gets id 0, the next 1, and so on.
		nm.notify(NOTIFICATION_ID++, mBuilder.build());
		app = null;
		dbAdapter = null;
		itemType = null;
		itemName = null;
		startTime = null;

	}

}
