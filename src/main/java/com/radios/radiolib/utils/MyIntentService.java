/*
 * Routes player requests sent as intents to the process-wide BasePlayerHelper. The service does
 * nothing when no helper exists yet. It stops itself after each command and asks not to be
 * restarted if killed.
 */
package com.radios.radiolib.utils;

import android.app.SearchManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hf.ServiceActions;

/**
 * Requests for the player: start plays the player's radio again (or, with a SearchManager.QUERY
 * extra, the radio of that name), stop stops it, next/previous play the neighbouring radio.
 */
public class MyIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BasePlayerHelper helper = BasePlayerHelper.current;
        ServiceActions actions = new ServiceActions(this);
        // A null intent has no action, so it matches no branch and only stops the service.
        String action = intent == null ? null : intent.getAction();
        RadioPlayer.Listener l = helper == null ? null : helper.player.listener;
        // Order matters here: a start with a query goes to the listener as a search, and only a
        // start without one, or with no listener set, replays the held radio.
        if (l != null && actions.getStartAction().equals(action) && intent.hasExtra(SearchManager.QUERY)) {
            l.onRadioRequested(intent.getStringExtra(SearchManager.QUERY));
        } else if (l != null && actions.getNextAction().equals(action)) {
            l.onNext();
        } else if (l != null && actions.getPreviousAction().equals(action)) {
            l.onPrevious();
        } else if (helper != null && actions.getStartAction().equals(action) && helper.getPlayingRadio().getId() != -1) {
            try {
                helper.play(helper.getPlayingRadio());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (helper != null && actions.getStopAction().equals(action)) {
            helper.stop();
        }
        // Stopping with this startId leaves the service running if a newer command has already
        // arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
