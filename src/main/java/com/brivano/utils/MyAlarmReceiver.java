/*
 * Handles the alarm broadcast. It loads the saved alarm, starts its radio, and then either
 * schedules the next chosen day or saves the alarm as off.
 */
package com.brivano.utils;

import android.content.Context;
import android.content.Intent;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.AlarmReceiver;

import app.radio.PlayerHelper;
import app.radio.PrefsStore;
import core.PrefsFactory;

/**
 * Alarm broadcast: plays the saved alarm radio, then schedules the next chosen day, or turns a
 * one-time alarm off.
 */
public class MyAlarmReceiver extends AlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrefsStore prefs = new PrefsStore(new PrefsFactory(context).create());
        ObjAlarm alarm = prefs.getAlarm();
        // An alarm that is switched off neither plays nor reschedules.
        if (!alarm.hasAlarm) return;
        try {
            // A playback failure is printed, and the alarm is still rescheduled or switched off.
            PlayerHelper.getInstance(context).play(alarm.radio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (alarm.countNbJourSelected() > 0) {
            // getCalendar(true) starts from tomorrow, so a repeating alarm is not set again for
            // the ring that just happened.
            schedule(context, MyAlarmReceiver.class, alarm.getCalendar(true));
        } else {
            // A one-time alarm is saved as off so it no longer shows as set.
            alarm.hasAlarm = false;
            prefs.saveAlarm(alarm);
        }
    }
}
