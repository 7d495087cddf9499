/*
 * Serializable wake-up alarm holding a time, a radio and seven day flags indexed Monday first
 * through DAYS. getCalendar turns these into the next ring time. The picker methods give day names
 * and flags in the same order, so picker positions map directly onto jours.
 */
package com.radios.radiolib.objet;

import android.content.Context;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Wake-up alarm: time (heure -1 = not set), radio, and the week days it repeats on (Monday
 * first); no day chosen means it rings once.
 */
public class ObjAlarm implements Serializable {
    /**
     * Maps jours indexes 0..6 to Calendar day constants, so index 0 is Monday and index 6 is
     * Sunday.
     */
    static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public int heure = -1;
    public int minute = 0;
    public boolean hasAlarm = false;
    public UneRadio radio = new UneRadio();
    public boolean[] jours = new boolean[7];

    /**
     * The day array is cloned, so day edits on the copy leave the original alone; the radio object
     * is shared.
     */
    public ObjAlarm copie() {
        ObjAlarm a = new ObjAlarm();
        a.heure = heure;
        a.minute = minute;
        a.hasAlarm = hasAlarm;
        a.radio = radio;
        a.jours = jours.clone();
        return a;
    }

    public int getHeure() {
        return heure;
    }

    public int getMinute() {
        return minute;
    }

    public CharSequence[] getForPickerString(Context context) {
        // getWeekdays is indexed by Calendar day constants, so DAYS picks the names out in
        // Monday-first order.
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        CharSequence[] result = new CharSequence[7];
        for (int i = 0; i < 7; i++) {
            result[i] = names[DAYS[i]];
        }
        return result;
    }

    public boolean[] getForPickerBoolean() {
        // Returns the live array, so a picker that writes into it changes this alarm directly.
        return jours;
    }

    public void setSelected(int dayIndex, boolean checked) {
        jours[dayIndex] = checked;
    }

    public int countNbJourSelected() {
        int n = 0;
        for (boolean b : jours) {
            if (b) n++;
        }
        return n;
    }

    public String countNbJourSelectedString() {
        // Shows "-" when no day is chosen, otherwise a count such as "3/7".
        return countNbJourSelected() == 0 ? "-" : countNbJourSelected() + "/7";
    }

    /**
     * Next ring time after now (after today when fromTomorrow), on a chosen day if any are
     * chosen.
     */
    public Calendar getCalendar(boolean fromTomorrow) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // An unset hour of -1 is treated as midnight.
        c.set(Calendar.HOUR_OF_DAY, Math.max(heure, 0));
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (fromTomorrow) c.add(Calendar.DAY_OF_MONTH, 1);
        // Tries the start day plus up to seven more days, which covers a full week. For example,
        // with only Monday chosen at 07:00 and a call on Wednesday at 10:00 without fromTomorrow,
        // the candidate moves from Wednesday to Monday 07:00. With no days chosen, any day
        // qualifies, so the result is today's time if still ahead, otherwise tomorrow's.
        for (int i = 0; i < 8; i++) {
            boolean dayOk = countNbJourSelected() == 0;
            for (int d = 0; d < 7; d++) {
                if (jours[d] && DAYS[d] == c.get(Calendar.DAY_OF_WEEK)) dayOk = true;
            }
            if (dayOk && c.after(now)) break;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }
}
