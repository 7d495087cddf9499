package app.radio;

import android.widget.TextView;

/**
 * Holds the player's sleep-timer label.
 */
public class TimerLabelHolder {
    /**
     * Public and replaceable, so users of the holder always see the current label.
     */
    public TextView label;

    public TimerLabelHolder(TextView label) {
        this.label = label;
    }
}
