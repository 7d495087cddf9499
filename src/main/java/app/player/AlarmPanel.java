/*
 * Lets the user set up a single alarm: time, days of the week and the radio to play. Edits go into
 * draftAlarm, a copy of the activity's live alarm. Any change to time, days or radio goes through
 * cancelAlarm, which switches the live alarm off, saves it and cancels its schedule, so the user
 * must press enable again to schedule it. Enabling validates the draft, copies it into
 * activity.alarm, saves it and schedules the receiver for its next time. updateViews refreshes
 * this panel, the parent's info bar and the player view from both objects.
 */
package app.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivano.canada.MainActivity;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AlarmReceiver;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.ImagePlaceholder;
import res.StringIds;
import res.ViewIds;

import ads.billing.Analytics;
import ads.billing.BaseRequest;

import app.radio.PageRequest;

import widget.SettingRow;

public class AlarmPanel {
    MainActivity activity;
    View root;
    TextView enableButton;
    TextView disableButton;
    /**
     * Working copy edited by the rows; only the enable button moves it into activity.alarm. An
     * hour of -1 means no time chosen, and a radio id of -1 means no radio chosen.
     */
    ObjAlarm draftAlarm;
    /**
     * Needed for its infoPanel, which updateViews writes to; the parent must create infoPanel
     * before this panel, because the constructor ends with updateViews.
     */
    PanelsContainer parent;
    SettingRow timeRow;
    SettingRow daysRow;
    SettingRow radioRow;

    public AlarmPanel(View rootView, MainActivity act, PanelsContainer par) {
        parent = par;
        activity = act;
        draftAlarm = act.alarm.copie();
        root = rootView;
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        enableButton = root.findViewById(ViewIds.enableButton);
        disableButton = root.findViewById(ViewIds.disableButton);
        timeRow = new SettingRow(root.findViewById(ViewIds.timeRow), activity);
        timeRow.setListener(new SettingRow.SettingRowListener() {
            @Override
            public void onRowClicked() {
                new android.app.TimePickerDialog(activity, new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                        draftAlarm.heure = hourOfDay;
                        draftAlarm.minute = minute;
                        cancelAlarm();
                    }
                }, draftAlarm.heure, draftAlarm.minute, true).show();
            }
        });

        timeRow.label.setText(StringIds.alarmTime);

        radioRow = new SettingRow(root.findViewById(ViewIds.radioRow), activity);
        radioRow.setListener(new SettingRow.SettingRowListener() {
            @Override
            public void onRowClicked() {
                fetchPopularRadios();
            }
        });
        radioRow.label.setText(StringIds.alarmRadio);

        daysRow = new SettingRow(root.findViewById(ViewIds.daysRow), activity);
        daysRow.setListener(new SettingRow.SettingRowListener() {
            @Override
            public void onRowClicked() {
                new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(StringIds.alarmDays)
                        .setMultiChoiceItems(draftAlarm.getForPickerString(activity),
                                draftAlarm.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int indexSelected,
                                                        boolean isChecked) {
                                        // Each toggle updates the draft and cancels the live alarm
                                        // at once, so the OK button below only closes the dialog.
                                        draftAlarm.setSelected(indexSelected, isChecked);
                                        cancelAlarm();
                                    }
                                })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).create().show();
            }
        });
        daysRow.label.setText(StringIds.alarmDays);

        enableButton.setTypeface(act.typefaces.getRegular());
        disableButton.setTypeface(act.typefaces.getRegular());

        enableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both the radio and the time must be set; on failure validateAlarm has already
                // marked the missing rows.
                if (validateAlarm()) {
                    Analytics.logEvent("alarm_ok");
                    activity.alarm = draftAlarm.copie();
                    activity.alarm.hasAlarm = true;
                    activity.appSettings.saveAlarm(activity.alarm);
                    // The schedule uses the time that activity.alarm.getCalendar(false) computes
                    // from the saved alarm, not from the draft.
                    AlarmReceiver.schedule(activity, MyAlarmReceiver.class, activity.alarm.getCalendar(false));
                    updateViews();
                }
            }
        });

        disableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // hasAlarm is cleared before the draft is reset from the live alarm, so the new
                // draft is off too and any unsaved edits are dropped; cancelAlarm then saves and
                // cancels the schedule.
                activity.alarm.hasAlarm = false;
                draftAlarm = activity.alarm.copie();
                cancelAlarm();

            }
        });
        updateViews();
    }

    /**
     * Called after every draft edit, so a scheduled alarm never keeps running with settings that
     * differ from what the panel shows. It then re-runs validation to refresh the row error
     * markers.
     */
    public void cancelAlarm() {
        activity.alarm.hasAlarm = false;
        activity.appSettings.saveAlarm(activity.alarm);
        AlarmReceiver.cancel(activity, MyAlarmReceiver.class);
        updateViews();
        validateAlarm();
    }

    private void updateViews() {
        // The info bar and the button colors reflect the live alarm's state, while the three rows
        // show the draft, so they can differ until enable is pressed.
        if (activity.alarm.hasAlarm) {
            parent.infoPanel.alarmLabel.setText(activity.alarm.getHeure() + "h" + activity.alarm.getMinute());
        } else {
            parent.infoPanel.alarmLabel.setText("OFF");
        }

        if (draftAlarm.heure == -1) {
            timeRow.value.setText("-");
        } else {
            timeRow.value.setText(draftAlarm.getHeure() + "h" + draftAlarm.getMinute());
        }

        daysRow.value.setText(draftAlarm.countNbJourSelectedString());
        radioRow.value.setText(!draftAlarm.radio.getNom().isEmpty() ? draftAlarm.radio.getNom() : "-");
        enableButton.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? ColorRes.alarmOnText : ColorRes.inactiveText));
        disableButton.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? ColorRes.inactiveText : ColorRes.alarmOffText));

        // A resource id of 0 clears the background, so only the button for the current state is
        // highlighted.
        enableButton.setBackgroundResource(activity.alarm.hasAlarm ? ImagePlaceholder.enabledBackground : 0);
        disableButton.setBackgroundResource(!activity.alarm.hasAlarm ? ImagePlaceholder.disabledBackground : 0);
        if (activity.playerView != null) {
            activity.playerView.updateAlarmView();
        }
    }

    public boolean validateAlarm() {
        boolean ok = true;
        // Both checks always run, so missing time and missing radio are flagged together.
        if (draftAlarm.radio.getId() == -1) {
            radioRow.setError(true);
            ok = false;
        } else {
            radioRow.setError(false);
        }

        if (draftAlarm.heure == -1) {
            timeRow.setError(true);
            ok = false;
        } else {
            timeRow.setError(false);
        }
        return ok;
    }

    public void fetchPopularRadios() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        // The dialog is modal and not cancelable; it stays until the request's onFinish callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        PageRequest request = new PageRequest(activity.apiClient, activity.getString(StringIds.requestCountry), activity.getString(StringIds.requestLanguage), new BaseRequest.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                try {
                    // A failure to dismiss is printed and ignored, so it does not stop the success
                    // or error callback.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new PageRequest.Callback() {

            @Override
            public void onSuccess(JsonData data, boolean firstPage) {
                showRadioChoices(data.RADIOS);
            }


            @Override
            public void onError(String errorMessage) {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        request.requestPage(-1, "", 0, "POPULAR", "", "", "");
    }


    public void setShown(boolean shown) {
        if (shown) {
            updateViews();
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the radio only when the draft has none (null or id -1) and r is a real station, so a
     * choice the user already made is never overwritten; unlike a pick from the list, this does
     * not cancel the live alarm.
     */
    public void setRadio(UneRadio r) {
       if( draftAlarm.radio==null || draftAlarm.radio.getId()==-1)       {
           if(r!=null &&r.getId()!=-1) {
               draftAlarm.radio = r;
               updateViews();
           }
       }
    }

    public void showRadioChoices(List<UneRadio> radios) {
        ArrayList<String> names = new ArrayList<String>();
        for (UneRadio radio : radios) {
            names.add(radio.getNom());
        }
        // The names are built in the same order as radios, so the dialog index which maps straight
        // back to radios.get(which).
        CharSequence[] items = names.toArray(new CharSequence[names.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                draftAlarm.radio = radios.get(which);
                cancelAlarm();
            }
        });
        builder.create().show();
    }


}
