package com.radios.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hf.ServiceActions;

/**
 * Start/stop requests for the player: start plays the player's radio again, stop stops it.
 */
public class MyIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BasePlayerHelper helper = BasePlayerHelper.current;
        ServiceActions actions = new ServiceActions(this);
        String action = intent == null ? null : intent.getAction();
        if (helper != null && actions.getStartAction().equals(action) && helper.getPlayingRadio().getId() != -1) {
            try {
                helper.play(helper.getPlayingRadio());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (helper != null && actions.getStopAction().equals(action)) {
            helper.stop();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
