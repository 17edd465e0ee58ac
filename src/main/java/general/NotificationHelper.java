/*
 * Registers the app's notification channel on Android 8.0 (API 26) and later, where notifications
 * must name a channel. On older versions initialize does nothing.
 */
package general;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static String Notification_ChannelId = "privalia.TripSheet.notification";

    @TargetApi(Build.VERSION_CODES.O)
    public static void initialize(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel tripChannel = new NotificationChannel(Notification_ChannelId,
                    "Trip Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose ID already exists does not add a second one, so repeated
            // calls leave a single channel.
            mNotificationManager.createNotificationChannel(tripChannel);
        }
    }
}
