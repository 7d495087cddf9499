package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import res.StringIds;

/**
 * Push setup before the messaging token is requested: the channel push messages are shown in.
 */
public class PushSetup {
    public static void init(Context ctx) {
        // Notification channels exist only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            String name = ctx.getString(StringIds.notificationName);
            // The localized name is both channel id and visible name, so each translation gives
            // its own channel.
            nm.createNotificationChannel(new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
