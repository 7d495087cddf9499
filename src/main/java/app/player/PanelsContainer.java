/*
 * Builds the alarm and timer area and owns its three parts: the info bar and the alarm and
 * sleep-timer panels. infoPanel is created first because both panels write to it through this
 * container while they are being constructed. The empty click listener keeps taps from reaching
 * views behind this area.
 */
package app.player;

import android.view.View;

import com.brivano.canada.MainActivity;

import app.ui.TimerAlarmBar;

import res.ViewIds;

public class PanelsContainer {
    View root;
    MainActivity activity;
    public   TimerAlarmBar infoPanel;
    public  AlarmPanel alarmPanel;
    public SleepTimerPanel timerPanel;
    public PanelsContainer (View rootView,MainActivity act){
        activity=act;
        root=rootView;
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        infoPanel=new TimerAlarmBar(root.findViewById(ViewIds.infoPanel),activity);
        alarmPanel=new AlarmPanel(root.findViewById(ViewIds.alarmPanel),activity,this);
        timerPanel=new SleepTimerPanel(root.findViewById(ViewIds.timerPanel),activity,this);
    }
    public void setShown(boolean shown){
        if(shown){
            root.setVisibility(View.VISIBLE);
        }else{
            root.setVisibility(View.GONE);
        }
    }
}
