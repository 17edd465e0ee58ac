/*
 * Handles a time-zone broadcast by refreshing the application's zone state and then rescheduling
 * trip alerts. It expects at least one extra on the intent, and takes the value under the first
 * key in iteration order as the new zone id. It cancels the pending alert, marks every trip item
 * as having no alert set, then reloads notifications.
 */
package privalia.TripSheet;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import database.DataBaseAdapter;

public class TimeZoneChangedReceiver extends BroadcastReceiver {
	private MyApplication app=null;
	private DataBaseAdapter dbAdapter=null;
	private ContentValues values=new ContentValues();
	@Override
	public void onReceive(Context context, Intent intent) {
		app=(MyApplication)context.getApplicationContext();
		app.initCurrentTimeZone();
		dbAdapter=app.getDataBaseAdapter();		
		Bundle bundle= intent.getExtras();		
		String timeZoneId=bundle.getString(bundle.keySet().iterator().next());
		app.setTimeZoneDefaultId(timeZoneId);
		// ArrayAdapter.getPosition returns -1 when the id is not in the spinner's list.
		app.timeZoneSelectionIndex=(short)app.spinnerAdapter.getPosition(timeZoneId);
		app.cancelNotificationAlert();
		values.clear();
    	// Clearing the flag on all items first lets reloadNotification treat every trip as not yet
    	// scheduled.
    	values.put("notifyAlertSet", false);
    	Log.v(" notify alert set to flase count", ""+dbAdapter.updateAllTripItemsNotifyAlert(values));
    	app.reloadNotification();
	}

}
