/*
 * Lets the user set a sleep timer in hours and five-minute steps with two horizontal pickers, then
 * starts or stops it on the player service. Moving either picker shows the chosen length in the
 * shared info bar as HH:MM:SS and refreshes the reset button's label. Starting with a length of
 * zero stops any running timer instead. Service calls go through getPlayerService, which returns
 * null when there is no player manager, so every call is skipped in that case.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import com.brivano.canada.MainActivity;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.utils.MyPlayerService;

import res.ResArrays;
import res.StringIds;
import res.ViewIds;

import ads.billing.Analytics;

import app.ui.BottomMenu;

public class SleepTimerPanel {
    MainActivity activity;
    View root;
    TextView resetView;
    TextView startView;
    MyHorizontalPicker hoursPicker;
    MyHorizontalPicker minutesPicker;


    /**
     * Only recorded by setTimerActive.
     */
    boolean timerActive = false;
   PanelsContainer parent;



    public SleepTimerPanel(View rootView, MainActivity act, PanelsContainer par) {
        activity = act;
        parent=par;
        root = rootView;
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


            }
        });
        resetView = root.findViewById(ViewIds.actionButton);
        startView = root.findViewById(ViewIds.startButton);

        hoursPicker = (MyHorizontalPicker) rootView.findViewById(ViewIds.hoursPicker);
        hoursPicker.setTypeFace(act.typefaces.getRegular());
        hoursPicker.setValues(activity.getResources().getStringArray(ResArrays.hours));

        minutesPicker = (MyHorizontalPicker) rootView.findViewById(ViewIds.minutesPicker);
        minutesPicker.setTypeFace(act.typefaces.getRegular());
        minutesPicker.setValues(activity.getResources().getStringArray(ResArrays.minutes));

        ((TextView) root.findViewById(ViewIds.hoursCaption)).setTypeface(act.typefaces.getRegular());
        ((TextView) root.findViewById(ViewIds.minutesCaption)).setTypeface(act.typefaces.getRegular());

        startView.setTypeface(act.typefaces.getRegular());
        resetView.setTypeface(act.typefaces.getRegular());

        // Needs parent.infoPanel to exist already, which PanelsContainer ensures by creating it
        // before this panel.
        parent.infoPanel.timerLabel.setText("OFF");


        startView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Analytics.logEvent("timer_ok");
                int seconds = selectedSeconds();
                // A zero selection stops any running timer instead of starting one; either way the
                // screen returns to the radio list, even when no service is available.
                if (seconds > 0) {
                    if (getPlayerService() != null) {

                        getPlayerService().startSleepTimer(seconds);
                        setTimerActive(true);
                    }
                } else {
                    if (getPlayerService() != null) {
                        getPlayerService().stopSleepTimer();
                        setTimerActive(false);
                    }


                }
                activity.bottomPanel.setScreen(BottomMenu.Screen.LIST_RADIO);
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (getPlayerService() != null) {
                    getPlayerService().stopSleepTimer();

                }
                setTimerActive(false);
                if (getPlayerService() != null) {
                    if (getPlayerService().isPlaying()) {
                        // After a reset the screen returns to the radio list only while something
                        // is playing; otherwise the panel stays open.
                        activity.bottomPanel.setScreen(BottomMenu.Screen.LIST_RADIO);
                    }

                }
                parent.infoPanel.timerLabel.setText("OFF");
                hoursPicker.setSelectedItem(0);
                minutesPicker.setSelectedItem(0);
            }
        });
        hoursPicker.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int p) {
                showRemaining(selectedSeconds());
            }
        });


        minutesPicker.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int p) {
                showRemaining(selectedSeconds());
            }
        });
        updateResetLabel();
    }

    private MyPlayerService getPlayerService() {
        if (activity.playerManager == null) return null;
        return (MyPlayerService) activity.playerManager.service;
    }

    private void updateResetLabel() {
        if (getPlayerService() != null) {

            if (getPlayerService().isPlaying()) {
                resetView.setText(activity.getString(StringIds.stop));
                return;
            }
        }
        // The label reads "RESET" when there is no service or nothing is playing, and the stop
        // string while a stream plays.
        resetView.setText("RESET");
    }

    /**
     * Returns the largest whole unit only: 7200 gives "2H", 600 gives "10M", 45 gives "45S". The
     * hour branch returns first, so minutes are computed only when hours is 0.
     */
    public String formatShort(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) return String.valueOf(hours) + "H";
        int minutes = (seconds - hours * 60) / 60;
        if (minutes > 0) return String.valueOf(minutes) + "M";
        return String.valueOf(seconds) + "S";
    }


    public int selectedSeconds() {
        int hours = hoursPicker.getSelectedItem();
        // The minutes picker works in five-minute steps, so its index is multiplied by 5: hour
        // index 2 and minute index 3 give 2 * 3600 + 15 * 60 = 8100 seconds.
        int minutes = minutesPicker.getSelectedItem() * 5;
        return hours * 60 * 60 + minutes * 60;
    }


    public void setTimerActive(boolean active) {
        timerActive = active;
    }

    public void setShown(boolean shown) {
        if (shown) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the total into hours, minutes and seconds: 3725 seconds gives "01:02:05". Zero marks
     * the timer inactive and shows "OFF" instead.
     */
    public void showRemaining(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secondes = seconds % 60;
        if (seconds == 0) {
            setTimerActive(false);
            parent.infoPanel.timerLabel.setText("OFF");
        } else {
            setTimerActive(true);
            parent.infoPanel.timerLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, secondes));
        }

        updateResetLabel();
    }

}
