/*
 * Broadcast receiver that, on any broadcast it receives, asks the application object to reload its
 * notification.
 */
package privalia.TripSheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverOnBoot extends BroadcastReceiver {
	
	private MyApplication app = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		app = (MyApplication)context.getApplicationContext();
		app.reloadNotification();
	}
}
