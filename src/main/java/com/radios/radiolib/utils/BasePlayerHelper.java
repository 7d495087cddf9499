package com.radios.radiolib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.objet.UneRadio;

import cast.CastHelper;

/**
 * Process-wide playback handle: owns the RadioPlayer, the sleep timer and the cast helper, and
 * starts the player service (getServiceClass) for the notification. The service object is
 * created at once so the timer panel always has one; Android's own instance replaces it in
 * its onCreate.
 */
public abstract class BasePlayerHelper {
    public static BasePlayerHelper current;

    protected Context context;
    public CastHelper cast;
    public SleepTimer timer = new SleepTimer();
    public Object service;
    public RadioPlayer player;

    public BasePlayerHelper(Context context) {
        this.context = context.getApplicationContext();
        // The last helper built becomes the process-wide one that MyIntentService reads.
        current = this;
        player = new RadioPlayer(this.context);
        cast = new CastHelper(this.context);
        try {
            // If construction throws, service stays null; the error is only printed.
            service = getServiceClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Class getServiceClass();

    public abstract String getNotificationTitle();

    public void setCastListener(MediaRouteButton button, CastHelper.Listener l) {
        // Both helper and player switch to the button's application context.
        context = button.getContext().getApplicationContext();
        player.context = context;
        cast.setListener(button, l);
    }

    public void setPlayerListener(RadioPlayer.Listener l) {
        player.listener = l;
    }

    public boolean isCasting() {
        return cast.isConnected();
    }

    public void play(UneRadio radio) throws Exception {
        player.play(radio);
        // The service starts only after player.play returns; a thrown exception skips it.
        context.startService(new Intent(context, getServiceClass()));
    }

    public void stop() {
        player.stop();
        context.stopService(new Intent(context, getServiceClass()));
    }

    public UneRadio getPlayingRadio() {
        return player.radio;
    }

    /**
     * Counts down once a second; each tick reaches the player listener's onTimerTick, and at 0
     * playback stops.
     */
    public class SleepTimer implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        public int secondsLeft = 0;
        boolean active = false;

        public boolean isActive() {
            return active;
        }

        public void start(int seconds) {
            // Removing pending callbacks first keeps a single countdown; run() reports the full
            // count at once.
            handler.removeCallbacks(this);
            secondsLeft = seconds;
            active = true;
            run();
        }

        public void cancel() {
            handler.removeCallbacks(this);
            active = false;
            secondsLeft = 0;
            // Reports 0 to the listener but leaves playback running.
            tick();
        }

        @Override
        public void run() {
            // At 0 the timer reports 0 and stops playback through the enclosing helper's stop().
            if (secondsLeft <= 0) {
                active = false;
                tick();
                stop();
                return;
            }
            tick();
            // e.g. start(3) reports 3, 2, 1, then 0 about 3 s later and stops.
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }

        void tick() {
            if (player.listener != null) player.listener.onTimerTick(secondsLeft);
        }
    }
}
