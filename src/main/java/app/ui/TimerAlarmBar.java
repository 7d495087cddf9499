/*
 * Controls the two-button bar that switches between the timer and alarm screens. Tapping a button
 * only asks the activity's bottom menu to switch to TIMER or ALARM and does not change the
 * highlight itself. highlightTimer and highlightAlarm set the label colors and icons of both sides
 * so that exactly one side looks selected.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.canada.MainActivity;

import res.ColorRes;
import res.DrawableRes;
import res.ViewIds;

// Classe pour gérer la barre de sélection Timer/Alarm
public class TimerAlarmBar {
    View root;
    MainActivity activity;
    LinearLayout timerButton;
    LinearLayout alarmButton;
    ImageView timerIcon;
    ImageView alarmIcon;
    public TextView timerLabel;
    public TextView alarmLabel;

    public TimerAlarmBar(View root, final MainActivity activity) {
        this.activity = activity;
        this.root = root;

        // The empty listener makes the bar clickable, so taps on its background are consumed
        // rather than reaching views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.timerButton = (LinearLayout) root.findViewById(ViewIds.timerButton);
        this.alarmButton = (LinearLayout) root.findViewById(ViewIds.alarmButton);
        this.timerIcon = (ImageView) root.findViewById(ViewIds.timerIcon);
        this.timerLabel = (TextView) root.findViewById(ViewIds.timerLabel);
        this.alarmLabel = (TextView) root.findViewById(ViewIds.alarmLabel);
        this.alarmIcon = (ImageView) root.findViewById(ViewIds.alarmIcon);

        timerLabel.setTypeface(activity.typefaces.primary());
        alarmLabel.setTypeface(activity.typefaces.primary());

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the screen is set here; the bottom menu's refresh handles what is shown for
                // TIMER and ALARM.
                activity.bottomPanel.setScreen(BottomMenu.Screen.TIMER);
            }
        });
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.bottomPanel.setScreen(BottomMenu.Screen.ALARM);
            }
        });

    }

    /**
     * All four views are set, so the result does not depend on which side was lit before.
     */
    public void highlightTimer() {
        timerLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity,ColorRes.tabSelected));
        timerIcon.setImageResource(DrawableRes.timerTabOn);
        alarmLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity,ColorRes.tabNormal));
        alarmIcon.setImageResource(DrawableRes.alarmTabOff);
    }
    /**
     * Mirror of highlightTimer with the two sides swapped.
     */
    public void highlightAlarm() {
        timerLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity,ColorRes.tabNormal));
        timerIcon.setImageResource(DrawableRes.timerTabOff);
        alarmLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity,ColorRes.tabSelected));
        alarmIcon.setImageResource(DrawableRes.alarmTabOn);
    }
}
