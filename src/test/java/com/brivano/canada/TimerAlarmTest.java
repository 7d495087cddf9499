/*
 * Drives the app's sleep timer and alarm through their views under Robolectric, with the media
 * player shadow set up to play any source. The helpers act the way a user would: pick clicks a
 * picker item, setTime confirms the time dialog, and latest returns the last dialog shown.
 * Time-dependent checks compare against at, which builds local Calendars a whole number of days
 * from today, and dayIndex, which maps those days onto the alarm's Monday-first day list. Alarms
 * fire when the test sends the PendingIntent that Robolectric's AlarmManager recorded, and the
 * last test calls ObjAlarm.getCalendar directly, with no activity.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import com.brivano.utils.MyHorizontalPicker;
import com.radios.radiolib.objet.ObjAlarm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {

    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    static MainActivity startWithMedia() {
        // Every data source gets a 3600000 ms (one hour) duration and a 50 ms preparation delay,
        // so a tapped radio can start playing. This is set before start so the app's player
        // already sees it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 50));
        return AppDriver.start();
    }


    /**
     * The picker's item views sit inside its first child, and clicking one selects that index. For
     * minutesPicker, index i means 5·i minutes: 1 gives 00:05:00, 2 gives ten minutes, and 3 gives
     * fifteen.
     */
    static void pick(MainActivity a, int pickerId, int index) {
        ((ViewGroup) ((ViewGroup) a.findViewById(pickerId)).getChildAt(0)).getChildAt(index).performClick();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static ShadowAlarmManager alarms(MainActivity a) {
        return shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Clicking the time row opens a TimePickerDialog. updateTime sets it, and the positive button
     * confirms it as a user would.
     */
    static void setTime(MainActivity a, int h, int m) {
        a.findViewById(ViewIds.timeRow).performClick();
        TimePickerDialog d = (TimePickerDialog) latest();
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Every alarm row has its own rowValue TextView, so the search starts from the row to get the
     * right one.
     */
    static TextView rowValue(MainActivity a, int rowId) {
        return a.findViewById(rowId).findViewById(ViewIds.rowValue);
    }

    /**
     * Returns today plus daysFromToday at h:m:00.000 local time; at(2, 7, 30), for example, is the
     * day after tomorrow at 07:30. Zeroing seconds and milliseconds lets assertEquals match the
     * app's computed times exactly.
     */
    static Calendar at(int daysFromToday, int h, int m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Index in ObjAlarm's Monday-first day list of the week day daysFromToday from now. */
    static int dayIndex(int daysFromToday) {
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so +5 mod 7 maps Monday (2) to 0, Saturday (7)
        // to 5 and Sunday (1) to 6.
        return (at(daysFromToday, 0, 0).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void sleepTimerOfFiveMinutesStopsPlayback() {
        MainActivity a = startWithMedia();
        RecyclerView list = a.findViewById(ViewIds.radio_list);
        list.getChildAt(0).performClick();
        // State 0 is what these tests wait for once a tapped radio plays. The sleep timer ending
        // leaves state 2.
        AppDriver.waitFor(() -> a.playbackState.getState() == 0);

        a.bottomPanel.timerTab.performClick();
        pick(a, ViewIds.minutesPicker, 1);
        assertEquals("00:05:00", a.carouselPanel.infoPanel.timerLabel.getText().toString());
        a.findViewById(ViewIds.startButton).performClick();
        // After 60000 ms, one minute of the five has passed. Playback is unchanged, the long label
        // reads 00:04:00 and the short one reads 4M.
        PlaybackTest.idle(60000);
        assertEquals(0, a.playbackState.getState());
        assertEquals("00:04:00", a.carouselPanel.infoPanel.timerLabel.getText().toString());
        assertEquals(View.VISIBLE, a.playerView.timerLabel.label.getVisibility());
        assertEquals("4M", a.playerView.timerLabel.label.getText().toString());
        // Another 241000 ms makes 301 s in total, just past the 300 s timer, so playback has
        // stopped (state 2) and the label reads OFF.
        PlaybackTest.idle(241000);
        assertEquals(2, a.playbackState.getState());
        assertEquals("OFF", a.carouselPanel.infoPanel.timerLabel.getText().toString());
    }

    @Test
    public void alarmIsScheduledForChosenDayAndPlaysItsRadioWhenItFires() {
        MainActivity a = startWithMedia();
        // Playback is stopped first so any playback after the alarm fires can only come from the
        // alarm.
        a.playerManager.stop();
        a.bottomPanel.timerTab.performClick();
        a.findViewById(ViewIds.alarmButton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.alarmPanel).getVisibility());

        setTime(a, 7, 30);
        a.findViewById(ViewIds.daysRow).performClick();
        androidx.appcompat.app.AlertDialog days = (androidx.appcompat.app.AlertDialog) latest();
        // This toggles the day two days ahead in the Monday-first list, so the alarm below falls
        // at(2, 7, 30).
        days.getListView().performItemClick(null, dayIndex(2), 0);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(ViewIds.radioRow).performClick();
        // The radio row first shows a progress dialog while radios load. The list of choices then
        // replaces it as the latest dialog, and by then the progress dialog must be closed.
        Dialog progress = latest();
        AppDriver.waitFor(() -> latest() != progress);
        assertFalse(progress.isShowing());
        ShadowAlertDialog choices = shadowOf((AlertDialog) latest());
        String name = choices.getItems()[0].toString();
        choices.clickOnItem(0);
        // 1/7 means one of the seven days is chosen.
        assertEquals("1/7", rowValue(a, ViewIds.daysRow).getText().toString());
        assertEquals(name, rowValue(a, ViewIds.radioRow).getText().toString());

        a.findViewById(ViewIds.enableButton).performClick();
        assertEquals("7h30", a.carouselPanel.infoPanel.alarmLabel.getText().toString());
        assertEquals("ON", a.playerView.alarmStatus.getText().toString());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(a).peekNextScheduledAlarm();
        assertEquals(at(2, 7, 30).getTimeInMillis(), scheduled.triggerAtTime);

        try {
            // Robolectric's AlarmManager only records alarms, so the test fires this one itself by
            // sending its PendingIntent.
            scheduled.operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AppDriver.waitFor(() -> a.playbackState.getState() == 0);
        assertEquals(name, a.playerManager.getPlayingRadio().getNom());
        // There is still exactly one alarm, at the same moment: the chosen day two days ahead is
        // still the next occurrence, and rescheduling replaced the old entry instead of adding a
        // second.
        assertEquals(1, alarms(a).getScheduledAlarms().size());
        assertEquals(at(2, 7, 30).getTimeInMillis(), alarms(a).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void enableNeedsRadioAndTimeAndAnyEditOrDisableCancels() {
        MainActivity a = startWithMedia();
        a.bottomPanel.timerTab.performClick();
        a.findViewById(ViewIds.alarmButton).performClick();
        a.findViewById(ViewIds.enableButton).performClick();
        // Enabling with neither a time nor a radio marks both rows red and schedules nothing.
        assertEquals(Color.RED, rowValue(a, ViewIds.timeRow).getCurrentTextColor());
        assertEquals(Color.RED, rowValue(a, ViewIds.radioRow).getCurrentTextColor());
        assertFalse(a.alarm.hasAlarm);
        assertNull(alarms(a).peekNextScheduledAlarm());

        RecyclerView list = a.findViewById(ViewIds.radio_list);
        list.getChildAt(0).performClick();
        AppDriver.waitFor(() -> a.playbackState.getState() == 0);
        String playing = a.playerManager.getPlayingRadio().getNom();
        // p1 opens the alarm panel with the radio row already filled in with the radio now
        // playing.
        a.findViewById(ViewIds.p1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.alarmPanel).getVisibility());
        assertEquals(playing, rowValue(a, ViewIds.radioRow).getText().toString());
        a.findViewById(ViewIds.enableButton).performClick();
        // A radio alone is not enough. The time row stays red and nothing is scheduled.
        assertEquals(Color.RED, rowValue(a, ViewIds.timeRow).getCurrentTextColor());
        assertTrue(rowValue(a, ViewIds.radioRow).getCurrentTextColor() != Color.RED);
        assertNull(alarms(a).peekNextScheduledAlarm());

        setTime(a, 0, 0);
        a.findViewById(ViewIds.enableButton).performClick();
        assertTrue(a.appSettings.getAlarm().hasAlarm);
        // No day is chosen and 00:00 today has already passed, so the alarm falls at 00:00
        // tomorrow, at(1, 0, 0).
        assertEquals(at(1, 0, 0).getTimeInMillis(), alarms(a).peekNextScheduledAlarm().triggerAtTime);
        // no day chosen: once it rang, the one-time alarm shows OFF
        a.playerManager.stop();
        try {
            alarms(a).peekNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AppDriver.waitFor(() -> a.playbackState.getState() == 0);
        assertEquals("OFF", a.carouselPanel.infoPanel.alarmLabel.getText().toString());
        assertEquals("OFF", a.playerView.alarmStatus.getText().toString());
        // Editing the time of a one-time alarm that has already rung leaves it off. Nothing is
        // scheduled until enable is clicked again.
        setTime(a, 6, 15);
        assertFalse(a.appSettings.getAlarm().hasAlarm);
        assertNull(alarms(a).peekNextScheduledAlarm());
        assertEquals("OFF", a.carouselPanel.infoPanel.alarmLabel.getText().toString());

        a.findViewById(ViewIds.enableButton).performClick();
        assertEquals("6h15", a.carouselPanel.infoPanel.alarmLabel.getText().toString());
        // Disable both clears the setting and cancels the scheduled alarm.
        a.findViewById(ViewIds.disableButton).performClick();
        assertFalse(a.appSettings.getAlarm().hasAlarm);
        assertNull(alarms(a).peekNextScheduledAlarm());
        assertEquals("OFF", a.playerView.alarmStatus.getText().toString());
    }

    @Test
    public void pickersShowDurationZeroStartAndResetCancelTheTimer() {
        MainActivity a = startWithMedia();
        a.bottomPanel.timerTab.performClick();
        pick(a, ViewIds.hoursPicker, 1);
        pick(a, ViewIds.minutesPicker, 3);
        // Hours index 1 plus minutes index 3 give 1 h 15 min.
        assertEquals("01:15:00", a.carouselPanel.infoPanel.timerLabel.getText().toString());
        a.findViewById(ViewIds.startButton).performClick();
        assertTrue(a.playerManager.timer.isActive());
        assertEquals(View.VISIBLE, a.bottomPanel.hintView.getVisibility());
        // The short label keeps only the largest unit, rounded down, so 1 h 15 min shows as 1H.
        assertEquals("1H", a.playerView.timerLabel.label.getText().toString());

        a.bottomPanel.timerTab.performClick();
        pick(a, ViewIds.hoursPicker, 0);
        pick(a, ViewIds.minutesPicker, 0);
        // Starting with a duration of 00:00:00 cancels the running timer instead of starting a new
        // one.
        a.findViewById(ViewIds.startButton).performClick();
        assertFalse(a.playerManager.timer.isActive());

        a.bottomPanel.timerTab.performClick();
        pick(a, ViewIds.minutesPicker, 2);
        a.findViewById(ViewIds.startButton).performClick();
        PlaybackTest.idle(1000);
        // Ten minutes less one second shows as 9M, again rounded down to whole minutes.
        assertEquals("9M", a.playerView.timerLabel.label.getText().toString());
        a.bottomPanel.timerTab.performClick();
        // The action button resets everything: it cancels the timer, hides the hint and the short
        // label, and returns the minutes picker to 0.
        a.findViewById(ViewIds.actionButton).performClick();
        assertFalse(a.playerManager.timer.isActive());
        assertEquals("OFF", a.carouselPanel.infoPanel.timerLabel.getText().toString());
        assertEquals(View.INVISIBLE, a.bottomPanel.hintView.getVisibility());
        assertEquals(View.GONE, a.playerView.timerLabel.label.getVisibility());
        assertEquals(0, ((MyHorizontalPicker) a.findViewById(ViewIds.minutesPicker)).getSelectedItem());
        // formatShort takes seconds, and under a minute it shows them with an S.
        assertEquals("30S", a.carouselPanel.timerPanel.formatShort(30));
    }

    @Test
    public void nextAlarmFallsOnAChosenDayAfterNowAcrossWeeks() {
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = 0;
        // With no day selected, the next 00:00 after now is tomorrow's.
        assertEquals(at(1, 0, 0), alarm.getCalendar(false));
        alarm.setSelected(dayIndex(0), true);
        // Only today's weekday is chosen and today's 00:00 has passed, so the next one is a week
        // ahead.
        assertEquals(at(7, 0, 0), alarm.getCalendar(false));
        assertEquals(at(7, 0, 0), alarm.getCalendar(true));
        alarm.setSelected(dayIndex(1), true);
        // Adding tomorrow's weekday makes tomorrow the nearest chosen day.
        assertEquals(at(1, 0, 0), alarm.getCalendar(true));
        alarm.setSelected(dayIndex(0), false);
        alarm.setSelected(dayIndex(1), false);
        alarm.setSelected(dayIndex(3), true);
        alarm.heure = 23;
        alarm.minute = 45;
        // Only the day three ahead is chosen, so the result is at(3, 23, 45), even when 23:45
        // today is still to come.
        assertEquals(at(3, 23, 45), alarm.getCalendar(false));
        assertEquals(at(3, 23, 45), alarm.getCalendar(true));
    }
}
