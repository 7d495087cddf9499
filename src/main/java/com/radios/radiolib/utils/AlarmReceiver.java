/*
 * Schedules and cancels a wake-up broadcast to a given receiver class at a wall-clock time. Both
 * calls build the same PendingIntent (request code 0, no extras), so cancel matches what schedule
 * set. A new schedule for the same class replaces the earlier alarm instead of adding a second
 * one.
 */
package com.radios.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Base of the app's alarm receiver, with the AlarmManager scheduling of its broadcast.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

    static PendingIntent pendingIntent(Context ctx, Class<?> receiverClass) {
        return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, receiverClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Context ctx, Class<?> receiverClass, Calendar when) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pendingIntent(ctx, receiverClass);
        // From Android 12, exact alarms need the user's permission; without it the alarm still
        // fires while the device is idle, but the system may delay it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
        } else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
        }
    }

    public static void cancel(Context ctx, Class<?> receiverClass) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(ctx, receiverClass));
    }
}
