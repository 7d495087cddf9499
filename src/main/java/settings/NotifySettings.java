/*
 * Applies the device's notification on or off choice. Turning it on creates a notification channel
 * on Android 8.0 and later. In either case the choice is sent to the API for this device id
 * through LogoUploader on a background thread.
 */
package settings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.radio.LogoUploader;
import net.ResourceLoader;
import res.StringIds;

/**
 * The device's notification choice: kept by the API for this device id, with a notification channel on the device.
 */
public class NotifySettings {
    Context context;
    String deviceId;
    String notificationName;

    public NotifySettings(Context ctx, String deviceId, String notificationName) {
        this.context = ctx;
        this.deviceId = deviceId;
        this.notificationName = notificationName;
    }

    public void setEnabled(boolean enabled) {
        // Channels exist only from API 26, and creating a channel whose id already exists does not
        // add a second one.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The stored name serves as both the channel id and its visible name.
            nm.createNotificationChannel(new NotificationChannel(notificationName, notificationName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        LogoUploader api = new LogoUploader(context, context.getString(StringIds.api_url), deviceId);
        ResourceLoader.background(() -> {
            api.setNotifications(deviceId, enabled);
            return null;
        }, (v, error) -> {
        });
    }
}
