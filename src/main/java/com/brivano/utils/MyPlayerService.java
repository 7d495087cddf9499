/*
 * Foreground service for radio playback. It attaches itself to the current player helper, and on
 * each start command it builds an ongoing low-importance notification and enters the foreground.
 * The notification's previous and next actions send intents to MyIntentService. The sleep-timer
 * and isPlaying methods delegate to the helper's timer and player, so BasePlayerHelper.current
 * must be set before they are called.
 */
package com.brivano.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.radios.radiolib.utils.BasePlayerHelper;
import com.radios.radiolib.utils.MyIntentService;

import hf.ServiceActions;

/**
 * Player service: keeps playback in the foreground with a notification (app name, radio name,
 * previous/next buttons for MyIntentService) and gives the sleep-timer panel its timer.
 * Playback itself is the player helper's.
 */
public class MyPlayerService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Links the service into the current helper if one exists; otherwise no helper can reach
        // this service.
        if (BasePlayerHelper.current != null) BasePlayerHelper.current.service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no current helper, the notification shows an empty title and text instead of
        // failing.
        BasePlayerHelper helper = BasePlayerHelper.current;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O onward.
            nm.createNotificationChannel(new NotificationChannel("player", "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "player");
        } else {
            builder = new Notification.Builder(this);
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Tapping the notification opens the app's launch activity when the package has one.
        if (open != null) builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(helper == null ? "" : helper.getNotificationTitle())
                .setContentText(helper == null ? "" : helper.getPlayingRadio().getNom())
                .addAction(action(android.R.drawable.ic_media_previous, "Previous", new ServiceActions(this).getPreviousAction()))
                .addAction(action(android.R.drawable.ic_media_next, "Next", new ServiceActions(this).getNextAction()))
                .setOngoing(true).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q the media playback service type is passed with the notification.
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            // Notification id 1 is reused on every start command, so each rebuild replaces the
            // same notification.
            startForeground(1, notification);
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    Notification.Action action(int icon, String title, String serviceAction) {
        Intent intent = new Intent(this, MyIntentService.class).setAction(serviceAction);
        // Uses the action's hash as the request code, giving each action its own PendingIntent.
        return new Notification.Action.Builder(icon, title, PendingIntent.getService(this, serviceAction.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)).build();
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground and removes the notification when the service is destroyed.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    public void startSleepTimer(int seconds) {
        // Passes the seconds straight to the helper's timer.
        BasePlayerHelper.current.timer.start(seconds);
    }

    public void stopSleepTimer() {
        BasePlayerHelper.current.timer.cancel();
    }

    public boolean isPlaying() {
        return BasePlayerHelper.current.player.isPlaying();
    }
}
