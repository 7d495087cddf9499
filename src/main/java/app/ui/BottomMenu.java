/*
 * Drives the bottom tab bar. It looks up its tab views, records the selected Screen and, on each
 * setScreen, redraws every tab icon and tells the activity's panels whether to show. Every tab
 * click first notifies the activity's playback state and then switches screens; the history and
 * param tabs also log analytics events. refreshUi and updateBanner read state held by the activity
 * (drawer, now-playing bar, radio adapter, playback state, podcast list), so those members must
 * exist before the first switch. A blink animator can pulse the player icon, and stopPulse puts
 * the icon back to match the current screen.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.canada.MainActivity;

import animation.BlinkAnimator;

import res.ColorRes;
import res.DrawableRes;
import res.StringIds;
import res.ViewIds;

import ads.billing.Analytics;

import config.FeatureFlags;

public class BottomMenu {
    /**
     * TIMER and ALARM both light the timer tab, PARAM and AJOUT both light the param tab, and
     * PRIVACY and PRIVACY_AJOUT both show the privacy panel.
     */
    public enum Screen { LIST_RADIO, PLAYER, TIMER, PRIVACY, PRIVACY_AJOUT,HISTO,PARAM,AJOUT,ALARM}

    View root;
    MainActivity activity;
    public RelativeLayout timerTab;
    public View hintView;
    public TextView histoLabel;
    public TextView paramLabel;

    ImageView listIcon;
    ImageView playerIcon;
    ImageView timerIcon;
    ImageView histoIcon;
    ImageView paramIcon;
    LinearLayout listTab;
    LinearLayout playerTab;
    RelativeLayout histoTab;
    RelativeLayout paramTab;
    /**
     * Starts at LIST_RADIO and is changed only by setScreen, which always redraws afterwards.
     */
    private Screen currentScreen;
    protected BarListener listener = null;
    /**
     * Null while no pulse exists; startPulse creates it only when null, and stopPulse stops it and
     * sets it back to null.
     */
    BlinkAnimator pulseAnimator;

    public interface BarListener {
    }

    public BottomMenu(View root, final MainActivity activity) {
        this.activity = activity;
        this.root = root;

        // An empty click listener still makes the bar clickable, so taps on its background are
        // consumed instead of reaching views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.currentScreen = Screen.LIST_RADIO;

        this.paramIcon = (ImageView) this.root.findViewById(ViewIds.paramIcon);
        this.timerIcon = (ImageView) this.root.findViewById(ViewIds.timerIcon);
        this.histoIcon = (ImageView) this.root.findViewById(ViewIds.histoIcon);
        this.playerIcon = (ImageView) this.root.findViewById(ViewIds.playerIcon);
        this.listIcon = (ImageView) this.root.findViewById(ViewIds.listIcon);
        this.timerTab = (RelativeLayout) this.root.findViewById(ViewIds.timerTab);
        this.hintView = this.root.findViewById(ViewIds.menuHint);

        this.listTab = (LinearLayout) this.root.findViewById(ViewIds.listTab);
        this.playerTab = (LinearLayout) this.root.findViewById(ViewIds.playerTab);
        this.histoLabel = (TextView) this.root.findViewById(ViewIds.histoLabel);
        this.histoTab = (RelativeLayout) this.root.findViewById(ViewIds.histoTab);
        this.paramTab = (RelativeLayout) this.root.findViewById(ViewIds.paramTab);
        this.paramLabel = (TextView) this.root.findViewById(ViewIds.paramLabel);

        // Hides the hint at start; an empty hint means INVISIBLE, which keeps its layout space.
        updateHint("");

        this.listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playback state is told about the click before setScreen, so it runs before
                // refreshUi redraws anything.
                activity.playbackState.onMenuTabClick();
                BottomMenu.this.setScreen(Screen.LIST_RADIO);
            }
        });
        this.playerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playbackState.onMenuTabClick();
                BottomMenu.this.setScreen(Screen.PLAYER);
            }
        });
        this.histoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playbackState.onMenuTabClick();
                Analytics.logEvent("player_open_history");
                BottomMenu.this.setScreen(Screen.HISTO);
            }
        });
        this.paramTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playbackState.onMenuTabClick();
                BottomMenu.this.setScreen(Screen.PARAM);
                Analytics.logEvent("menu_open");
            }
        });
        this.timerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playbackState.onMenuTabClick();
                BottomMenu.this.setScreen(Screen.TIMER);
            }
        });

        // Outside the ALL country mode the country label is removed; in ALL mode it shows the code
        // of the saved country.
        if(!activity.getString(StringIds.countryMode).equals("ALL")) {
            this.paramLabel.setVisibility(View.GONE);
        } else {
            this.paramLabel.setText(this.activity.appSettings.getCountry().CODE);
            this.paramLabel.setTypeface(activity.typefaces.primary());
        }
        this.histoLabel.setTypeface(activity.typefaces.primary());
    }

    /**
     * True only when the drawer panel is visible while the list screen is selected; updateBanner
     * hides the now-playing bar in that case.
     */
    private boolean isDrawerOverList() {
        return this.activity.drawerPanel.isVisible()==true && this.currentScreen == Screen.LIST_RADIO;
    }

    public Screen getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * Redraws every tab and panel from currentScreen alone, so calling it twice gives the same
     * result. Each panel is told shown or hidden explicitly, which leaves only the panels for the
     * current screen visible. Any exception is printed and swallowed, and the steps after the
     * failing one, including updateBanner, are skipped for that call.
     */
    public void refreshUi() {
        try {
            this.listIcon.setImageResource(this.currentScreen == Screen.LIST_RADIO ?
                    DrawableRes.listOn :
                    DrawableRes.listOff);
            this.playerIcon.setImageResource(this.currentScreen == Screen.PLAYER ?
                    DrawableRes.playerOn :
                    DrawableRes.playerOff);
            this.histoIcon.setImageResource(this.currentScreen == Screen.HISTO ?
                    DrawableRes.histoOn :
                    DrawableRes.histoOff);
            // The timer tab is lit for both TIMER and ALARM, since both screens live in the
            // carousel panel.
            this.timerIcon.setImageResource(this.currentScreen == Screen.TIMER || this.currentScreen == Screen.ALARM?
                    DrawableRes.timerOn :
                    DrawableRes.timerOff);

            this.histoLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity,(this.currentScreen == Screen.HISTO) ?
                    ColorRes.menuSelected :
                    ColorRes.menuNormal));

            // The param tab stays highlighted on AJOUT as well as on PARAM.
            if(this.currentScreen == Screen.PARAM ||this.currentScreen==Screen.AJOUT) {
                this.paramIcon.setImageResource(DrawableRes.paramOn);
                this.paramLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity,ColorRes.menuSelected));
            } else {
                this.paramIcon.setImageResource(DrawableRes.paramOff);
                this.paramLabel.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity,ColorRes.menuNormal));
            }
            this.activity.playerView.setPlayerVisible(this.currentScreen == Screen.PLAYER);
            this.activity.carouselPanel.timerPanel.setShown(this.currentScreen == Screen.TIMER);
            this.activity.carouselPanel.alarmPanel.setShown(this.currentScreen==Screen.ALARM);
            // The carousel itself is shown for either TIMER or ALARM; the two inner panel calls
            // above pick which of them is visible.
            this.activity.carouselPanel.setShown(this.currentScreen==Screen.TIMER || this.currentScreen==Screen.ALARM);
            this.activity.privacyPanel.setShown(this.currentScreen == Screen.PRIVACY || this.currentScreen == Screen.PRIVACY_AJOUT);


            this.activity.historyPanel.setPanelVisible(this.currentScreen == Screen.HISTO);
            this.activity.settingsMenu.updateRowVisibility(this.currentScreen == Screen.PARAM);
            this.activity.addRadioPanel.setShown(this.currentScreen == Screen.AJOUT);

            // Only TIMER and ALARM change the highlight inside the carousel; other screens leave
            // it as it was.
            if(this.currentScreen==Screen.TIMER) {
                activity.carouselPanel.infoPanel.highlightTimer();
            } else if(this.currentScreen==Screen.ALARM) {
                activity.carouselPanel.infoPanel.highlightAlarm();
            }

            // Runs last so the banner check sees the screen just set.
            updateBanner();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner needs every condition to hold. It stays hidden on the player, timer and alarm
     * screens, when the user closed it, for local sources, when no radio is selected (id -1), in
     * playback state 2, or while the keyboard is open.
     */
    public void updateBanner() {
        // The && chain stops at the first false term, so the tab tag, current radio and playback
        // state are read only when the screen, drawer and closed checks pass; selectedTag must be
        // non-null by then. Example: on LIST_RADIO with the drawer visible, isDrawerOverList is
        // true and the bar is hidden without reaching the later checks.
        this.activity.nowPlayingBar.setShown(
                        this.currentScreen != Screen.PLAYER &&
                        this.currentScreen!=Screen.TIMER &&
                        this.currentScreen!=Screen.ALARM &&
                        !isDrawerOverList() &&
                this.activity.nowPlayingBar.closed==false &&
                !this.activity.podcastList.tabAdapter.selectedTag.equals("LOCAL") &&
                        this.activity.radioAdapter.getCurrentRadio().getId()!=-1 &&
                        this.activity.playbackState.getState()!=2 &&
                        !FeatureFlags.instance.isKeyboardOpen(activity));
    }

    /**
     * GONE removes the whole bar from layout, unlike the INVISIBLE used for the hint.
     */
    public void setBarMenuVisible(boolean visible) {
        Log.i("MY_DEBUG", "barMenu="+visible);
        if(visible) {
            this.root.setVisibility(View.VISIBLE);
        } else {
            this.root.setVisibility(View.GONE);
        }
    }

    public void setListener(BarListener listener) {
        this.listener = listener;
    }

    /**
     * Always calls refreshUi, even when the screen is unchanged.
     */
    public void setScreen(Screen screen) {
        this.currentScreen = screen;
        refreshUi();
    }

    /**
     * Only emptiness matters: the text itself is never shown here, and a null argument throws on
     * isEmpty.
     */
    public void updateHint(String menuHint) {
        if(menuHint.isEmpty()) {
            this.hintView.setVisibility(View.INVISIBLE);
        } else {
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the animator only if none exists, so repeated calls keep a single one; each blink
     * swaps the player icon between its on and off images.
     */
    public void startPulse() {
        if(this.pulseAnimator==null) {
            this.pulseAnimator = new BlinkAnimator(new BlinkAnimator.BlinkListener() {
                @Override
                public void onBlink(boolean onFrame) {
                    BottomMenu.this.playerIcon.setImageResource(onFrame ?
                        DrawableRes.playerOn :
                        DrawableRes.playerOff);
                }
            });
        }
    }
    /**
     * After stopping, the icon is reset from currentScreen because the last blink frame may have
     * left it showing the other image.
     */
    public void stopPulse() {
        if(this.pulseAnimator!=null) {
            this.pulseAnimator.stop();
            this.pulseAnimator = null;
            this.playerIcon.setImageResource(this.currentScreen == Screen.PLAYER ?
                    DrawableRes.playerOn :
                    DrawableRes.playerOff);
        }
    }
}
