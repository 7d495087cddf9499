/*
 * Drives the player screen of MainActivity. The constructor looks up the child views of the given
 * root, wires their click handlers, applies typefaces and shrinks the control buttons to fit the
 * display. bindRadio fills the screen from one UneRadio and a playback state. updateSong,
 * showRadios, updateAlarmView and refreshSleepTimer each refresh one area when called from
 * outside. Start, stop and previous send actions to MyIntentService, while play/pause and close go
 * through the PlayerListener. The radio field is set by bindRadio or setPlayerVisible and read by
 * the favorite, alarm and logo-upload handlers. songTitle decides whether the ad label or the
 * status line shows.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.brivano.canada.MainActivity;
import com.brivano.objet.JsonData;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;

import hf.ServiceActions;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringIds;
import res.ViewIds;
import animation.BlinkAnimator;
import ads.billing.Analytics;
import ads.billing.NetworkUtils;
import app.radio.LogoUploader;
import app.radio.RadioListLoader;
import app.radio.TimerLabelHolder;
import app.ui.BottomMenu;
import pe.RadioRow;
import pe.RatingDialog;

public class PlayerView {

    /**
     * Set through setListener; the play/pause and close clicks call it without a null check, so
     * it must be set before the user can tap them.
     */
    protected PlayerListener listener = null;
    /**
     * Radio currently shown. It stays null until bindRadio or setPlayerVisible runs, so the
     * handlers that read it check for null first.
     */
    UneRadio radio = null;
    /**
     * Last song title passed to updateSong. An empty value means no song is known, which lets
     * updateAdsVisibility show the ad labels instead of the status line.
     */
    String songTitle = "";
    /**
     * Radio name of the last accepted updateSong call. It is compared with songTitle to detect a
     * change.
     */
    String currentRadio = "";
    ChansonITunes currentSong = new ChansonITunes();
    MainActivity activity;
    /**
     * Shared with LogoUploadTask, which creates it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    View rootView;
    public TextView bitrateText;
    public TimerLabelHolder timerLabel;
    public TextView alarmTime;
    public ImageView playPauseIcon;
    public TextView adsLabel;

    public TextView removeAdsButton;
    RelativeLayout headerBar;
    public ImageView alarmIcon;
    public TextView alarmStatus;
    public View alarmColorBar;
    public RelativeLayout alarmButton;
    public ImageView startButton;
    public ImageView stopButton;
    public ImageView likeIcon;
    public ImageView shareIcon;
    public ImageView prevIcon;
    public ImageView sideIcon;
    public TextView imageLabel;
    public LinearLayout optionsLayout;
    public TextView radioNameText;
    public LinearLayout controlsLayout;
    public TextView likesText;
    public TextView likedAnimText;
    public LinearLayout radioListLayout;
    public LinearLayout menuButton;
    public SeekBar seekBar;
    public MediaRouteButton castButton;
    public LinearLayout listContainer;
    public LinearLayout closeLayout;
    public LinearLayout sleepLayout;
    public BlinkAnimator logoBlinker;
    private RelativeLayout logoBlock;
    private LinearLayout playLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout shareLayout;
    RoundedImageView logoImage;
    public RadioListLoader songHistory;
    private TextView statusText;
    /**
     * Country code cached from settings. bindRadio uses it to pick the bitrate format, and
     * setPlayerVisible re-reads it on each show so that a changed country takes effect.
     */
    private String countryCode;

    public PlayerView(View view, MainActivity act) {
        activity = act;
        countryCode = activity.appSettings.getCountry().CODE;

        rootView = view;
        // Swallow clicks so they don't reach the views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        headerBar = (RelativeLayout) rootView.findViewById(ViewIds.F1);
        removeAdsButton = (TextView) rootView.findViewById(ViewIds.V1);
        startButton = (ImageView) rootView.findViewById(ViewIds.o0);
        stopButton = (ImageView) rootView.findViewById(ViewIds.j0);
        logoBlock = (RelativeLayout) rootView.findViewById(ViewIds.H1);
        menuButton = (LinearLayout) rootView.findViewById(ViewIds.H0);
        seekBar = (SeekBar) rootView.findViewById(ViewIds.K1);
        controlsLayout = (LinearLayout) rootView.findViewById(ViewIds.t0);

        playLayout = (LinearLayout) rootView.findViewById(ViewIds.F0);
        closeLayout = (LinearLayout) rootView.findViewById(ViewIds.z0);
        alarmIcon = (ImageView) rootView.findViewById(ViewIds.J);
        shareIcon = (ImageView) rootView.findViewById(ViewIds.L);
        shareLayout = (LinearLayout) rootView.findViewById(ViewIds.I0);
        alarmButton = (RelativeLayout) rootView.findViewById(ViewIds.p1);
        alarmStatus = (TextView) rootView.findViewById(ViewIds.U1);
        alarmTime = (TextView) rootView.findViewById(ViewIds.m2);
        alarmColorBar = rootView.findViewById(ViewIds.T2);
        sideIcon = (ImageView) rootView.findViewById(ViewIds.K);
        prevIcon = (ImageView) rootView.findViewById(ViewIds.T);
        imageLabel = (TextView) rootView.findViewById(ViewIds.Q1);
        logoImage = (RoundedImageView) rootView.findViewById(ViewIds.X0);
        logoBlinker = new BlinkAnimator(logoImage);
        castButton = (MediaRouteButton) rootView.findViewById(ViewIds.c1);
        sleepLayout = (LinearLayout) rootView.findViewById(ViewIds.y0);
        playPauseIcon = (ImageView) rootView.findViewById(ViewIds.Q);
        favoriteLayout = (LinearLayout) rootView.findViewById(ViewIds.D0);
        likeIcon = (ImageView) rootView.findViewById(ViewIds.N);
        optionsLayout = (LinearLayout) rootView.findViewById(ViewIds.A0);
        radioNameText = (TextView) rootView.findViewById(ViewIds.v2);
        listContainer = (LinearLayout) rootView.findViewById(ViewIds.S0);
        statusText = (TextView) rootView.findViewById(ViewIds.N2);
        bitrateText = (TextView) rootView.findViewById(ViewIds.a2);

        // Wraps the sleep-timer label. It is hidden below until refreshSleepTimer finds the timer
        // active.
        timerLabel = new TimerLabelHolder((TextView) rootView.findViewById(ViewIds.W1));

        likesText = (TextView) rootView.findViewById(ViewIds.r2);
        likedAnimText =(TextView) rootView.findViewById(ViewIds.p2);

        radioListLayout =(LinearLayout) rootView.findViewById(ViewIds.w0);
        adsLabel =(TextView) rootView.findViewById(ViewIds.P2);

        playLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Delegates to the listener without a null check; see the listener field.
                Analytics.logEvent("player_play_pause");
                listener.onPlayPause();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_close");
                listener.onClose();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("player_share_app");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // NEW_TASK is set because the send intent is started from an activity context held
                // in a field, not from the handler's own view.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.shareText));
                sendIntent.setType("text/plain");
                activity.startActivity(sendIntent);
            }
        });

        likedAnimText.setTypeface(activity.typefaces.getRegular());
        likesText.setTypeface(activity.typefaces.getRegular());
        radioNameText.setTypeface(activity.typefaces.getRegular());
        statusText.setTypeface(activity.typefaces.getRegular());
        removeAdsButton.setTypeface(activity.typefaces.getRegular());
        alarmStatus.setTypeface(activity.typefaces.getRegular());
        timerLabel.label.setVisibility(View.GONE );
        timerLabel.label.setTypeface(activity.typefaces.getBold());

        // Starts with the radio list hidden, so the controls, seek bar and alarm button are what
        // shows first.
        setRadioListVisible(false);

        songHistory = new RadioListLoader(activity.appSettings);

        favoriteLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Analytics.logEvent("player_favoris");

                // Toggles the like state first and refreshes the list, then rebinds the adapter's
                // current radio. That rebind updates the heart icon and likes count and replaces
                // the radio field used in the check below.
                activity.playbackState.toggleLike();
                activity.refreshRadioList();
                bindRadio(activity.radioAdapter.getCurrentRadio(),activity.playbackState.getState());

                // Plays the animation only when the radio has just become liked. It fades the text
                // in over 1000 ms, then out over 1000 ms. The listener is cleared on the fade-out,
                // so its end does not start another cycle. The view stays VISIBLE at alpha 0
                // afterward.
                if (radio != null && radio.LIKED) {
                    likedAnimText.setVisibility(View.VISIBLE);
                    likedAnimText.setAlpha(0);
                    likedAnimText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            likedAnimText.animate().alpha(0).setDuration(1000).setListener(null);
                        }
                    });
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.inAppBilling.showMenu(activity.menu);
            }
        });

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("player_pay");
                activity.inAppBilling.showMenu(activity.menu);
            }
        });

        // Draws the track as one piece under the thumb rather than split into a gap around it.
        seekBar.setSplitTrack(false);

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("player_alarm_timer");
                activity.bottomPanel.setScreen(BottomMenu.Screen.ALARM);
                if (radio != null) {
                    // Hands the bound radio to the alarm panel. The screen switch above happens
                    // even when no radio is bound yet.
                    activity.carouselPanel.alarmPanel.setRadio(radio);
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServiceActions serviceActions = new ServiceActions(activity);

                android.content.Intent service = new android.content.Intent(activity, MyIntentService.class);
                // Start and stop use SINGLE_TOP, while previous below sends its action without it.
                service.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                service.setAction(serviceActions.getStartAction());

                activity.startService(service);
            }
        });

        prevIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.Intent service = new android.content.Intent(activity, MyIntentService.class);
                service.setAction(new ServiceActions(activity).getPreviousAction());
                activity.startService(service);
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServiceActions serviceActions = new ServiceActions(activity);

                android.content.Intent service = new android.content.Intent(activity, MyIntentService.class);
                service.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                service.setAction(serviceActions.getStopAction());

                activity.startService(service);

            }
        });

        // Runs after every view is found, because it measures controlsLayout and resizes icons
        // held in fields.
        resizeForScreen();
        // Hides the ad views first because updateAdsVisibility can only turn them on while no song
        // is known. Hiding them here gives the default state.
        adsLabel.setVisibility(View.GONE);
        removeAdsButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        updateAdsVisibility();
        updateAlarmView();
    }

    /**
     * Either the ad label and remove-ads button show, or the status line with the current song,
     * never both. The ad views appear only when the app params enable REMOVE_ADS and the user has
     * not already removed ads.
     */
    private void updateAdsVisibility() {
        if (songTitle.isEmpty()) {
            // The appManager and params are null-checked, so during startup, before they exist,
            // the ads simply stay hidden.
            if (activity.appManager != null && activity.appManager.getParamsOrDefault() != null && activity.appManager.getParamsOrDefault().REMOVE_ADS && !activity.appSettings.hasRemovedAds()) {
                adsLabel.setVisibility(View.VISIBLE);
                removeAdsButton.setVisibility(View.VISIBLE);
            }

            statusText.setVisibility(View.GONE);
        } else {
            adsLabel.setVisibility(View.GONE);
            removeAdsButton.setVisibility(View.GONE);
            statusText.setText(songTitle);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads a radio logo off the main thread. params[0] is the logo path and params[1] the
     * radio's internal id, both as passed by uploadLogo. The progress dialog is shown before the
     * upload and dismissed after it.
     */
    private class LogoUploadTask extends AsyncTask<String, Long, String> {

        String result = "";

        protected String uploadLogo(String... params) {

            try {

                String logoURL = params[0];
                String idInterne = params[1];
                result = LogoUploader.upload(logoURL, idInterne, activity, activity.appSettings.getUserKey(activity));

            } catch (Exception e) {
                // On any exception the message replaces the result, so onPostExecute still runs
                // and the dialog is still dismissed.
                result = e.getMessage();
                android.util.Log.e("DEBUG", "Error uploading logo=" + e.getMessage());
            }

            return result;
        }

        protected void onLogoUploaded(String status) {
            // Refreshes the adapter, then shows a fixed remote placeholder image in the logo while
            // online. The status string is not read here.
            activity.radioAdapter.refresh();
            progressDialog.dismiss();

            if (NetworkUtils.isOnline(activity.getApplicationContext())) {
                Glide.with(activity.getApplicationContext())
                        .load("https://api.streams.example/images/wait.png")
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(DrawableRes.radioPlaceholder)
                        .into(logoImage);
            }
        }

        protected String doInBackground(String... args) {
            return uploadLogo(args);
        }

        protected void onPostExecute(String result) {
            onLogoUploaded(result);
        }

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(StringIds.logoUploading), true, false);
        }
    }

    /**
     * Applies the play/pause size to the play/pause icon and the other size to the other four
     * icons. It then remeasures the whole root with unspecified specs, so controlsLayout's
     * measured width reflects the new sizes before resizeForScreen checks it again.
     */
    private void resizeButtons(int size, int playPauseSize) {

        playPauseIcon.getLayoutParams().width = playPauseSize;
        playPauseIcon.getLayoutParams().height = playPauseSize;
        playPauseIcon.invalidate();
        playPauseIcon.requestLayout();

        prevIcon.getLayoutParams().width = size;
        prevIcon.getLayoutParams().height = size;
        prevIcon.invalidate();
        prevIcon.requestLayout();

        likeIcon.getLayoutParams().width = size;
        likeIcon.getLayoutParams().height = size;
        likeIcon.invalidate();
        likeIcon.requestLayout();

        shareIcon.getLayoutParams().width = size;
        shareIcon.getLayoutParams().height = size;
        shareIcon.invalidate();
        shareIcon.requestLayout();

        sideIcon.getLayoutParams().width = size;
        sideIcon.getLayoutParams().height = size;
        sideIcon.invalidate();
        sideIcon.requestLayout();

        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * The radio list and the controls, seek bar and alarm button are mutually exclusive; one group
     * is visible exactly when the other is gone.
     */
    public void setRadioListVisible(boolean visible)
    {
        radioListLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        controlsLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        seekBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        alarmButton.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * uneRadio must not be null, since its image URL is read at once. When the radio has an image
     * URL but the device is offline, nothing is loaded and the previous logo stays.
     */
    public void bindRadio(UneRadio uneRadio, int state) {

        radio = uneRadio;

        if (!radio.getUrlImageBig().isEmpty()) {

            if (NetworkUtils.isOnline(activity.getApplicationContext())) {
                Glide.with(activity.getApplicationContext())
                        .load(radio.getUrlImageBig())
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(DrawableRes.radioPlaceholder)
                        .into(logoImage);
            }
        }
        else {
            logoImage.setImageResource(DrawableRes.radioPlaceholder);
        }

        imageLabel.setText(radio.getUrlImageBig().isEmpty() ? StringIds.logoAdd : StringIds.logoChange);

        // The logo block and its tap-to-pick handler are offered when the radio has no image yet
        // or allows image updates. Otherwise the click listener is removed so taps do nothing.
        if (radio.getUrlImageBig().isEmpty() || radio.allowUpdateImage) {
            logoBlock.setVisibility(View.VISIBLE);

            logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoPicker();
                }
            });
        } else {
            logoBlock.setVisibility(View.GONE);

            logoImage.setOnClickListener(null);
        }

        // States 2 and 3 show the play icon and all other states the pause icon; 0 and 1 also
        // clear the radio list below.
        if (state == 2 || state == 3) {
            playPauseIcon.setImageResource(DrawableRes.iconPlay);
        }
        else {
            playPauseIcon.setImageResource(DrawableRes.iconPause);
        }

        if (radio.LIKED) {
            likeIcon.setImageResource(DrawableRes.heartLiked);
        }
        else {
            likeIcon.setImageResource(DrawableRes.heartUnliked);
        }

        // For the "ALL" country code the radio formats its own bitrate, category and country text.
        // Otherwise the bitrate display for the categories is followed directly by the category
        // string.
        if (countryCode.equals("ALL")) {
            bitrateText.setText(radio.getDisplayBitrateCatPays());
        } else {
            String cats = radio.getCATEGORIES();
            String bitrate = radio.getBitrateForDisplay(cats) + cats;
            bitrateText.setText(bitrate);
        }

        likesText.setText(radio.getDisplayLikes());
        radioNameText.setText(radio.getNom());


        // Clears any rows added by showRadios and returns to the controls view.
        if (state == 0 || state == 1) {
            listContainer.removeAllViews();
            setRadioListVisible(false);
        }
    }

    /**
     * Status, time and color bar all take one color chosen by hasAlarm, so the three always agree.
     * The time is the hour, then "h", then the minute, concatenated as returned.
     */
    public void updateAlarmView() {
        alarmTime.setText(activity.alarm.getHeure() + "h" + activity.alarm.getMinute());
        alarmStatus.setText(activity.alarm.hasAlarm?"ON":"OFF");
        alarmStatus.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm?ColorRes.alarmOnText:ColorRes.inactiveText));
        alarmTime.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm?ColorRes.alarmOnText:ColorRes.inactiveText));
        alarmColorBar.setBackgroundColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm?ColorRes.alarmOnText:ColorRes.inactiveText));
        alarmIcon.setImageResource(activity.alarm.hasAlarm?DrawableRes.iconAlarmOn:DrawableRes.iconAlarmOff);
    }

    /**
     * Counts up to 99 show as the number. A count of 100 or more shows as "99+", so the label
     * never exceeds three characters.
     */
    public void updateCounter() {

        if (songHistory.count <= 99) {
            activity.bottomPanel.histoLabel.setText(String.valueOf(songHistory.count));
        } else {
            activity.bottomPanel.histoLabel.setText("99+");
        }
    }

    // Steps down the button sizes while the controls are wider than the screen
    public void resizeForScreen()
    {
        // Each step below re-reads the measured width after the previous resize. For example, with
        // a 1080 px screen and controls measuring 1200, size 1 is skipped and size 2 is applied
        // and remeasured. If the width is still 1080 or more, size 3 follows, and so on up to size
        // 5, which is the floor. If the first measure fits, size 1 is applied, and a later step
        // catches the case where that makes the controls too wide.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;

        controlsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (controlsLayout.getMeasuredWidth() < width) {
            resizeButtons((int)activity.getResources().getDimension(DimenRes.iconSize1),(int)activity.getResources().getDimension(DimenRes.playSize1));
        }

        if (controlsLayout.getMeasuredWidth() >= width) {
            resizeButtons((int)activity.getResources().getDimension(DimenRes.iconSize2),(int)activity.getResources().getDimension(DimenRes.playSize2));
        }

        if (controlsLayout.getMeasuredWidth() >= width) {
            resizeButtons((int)activity.getResources().getDimension(DimenRes.iconSize3),(int)activity.getResources().getDimension(DimenRes.playSize3));
        }

        if (controlsLayout.getMeasuredWidth() >= width) {
            resizeButtons((int)activity.getResources().getDimension(DimenRes.iconSize4),(int)activity.getResources().getDimension(DimenRes.playSize4));
        }

        if (controlsLayout.getMeasuredWidth() >= width) {
            resizeButtons((int)activity.getResources().getDimension(DimenRes.iconSize5),(int)activity.getResources().getDimension(DimenRes.playSize5));
        }
    }

    /**
     * Does nothing until a radio is bound, since the upload needs its internal id.
     */
    public void uploadLogo(final String path) {
        if (radio != null) {
            new LogoUploadTask().execute(path, String.valueOf(radio.getIdInterne()));
        }
    }

    public void setPlayerVisible(boolean visible)
    {
        if (visible) {
            countryCode = activity.appSettings.getCountry().CODE;
            rootView.setVisibility(View.VISIBLE);

            // A missing radio or one with id -1 counts as nothing bound. The adapter's selected or
            // first radio is then bound and played at once.
            if (radio == null || radio.getId() == -1) {
                radio = activity.radioAdapter.getSelectedOrFirst();

                bindRadio(radio, activity.playbackState.getState());
                activity.playRadio(radio);
            }

            updateAlarmView();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sleep timer's remaining time under the controls while it runs.
     */
    public void refreshSleepTimer() {
        // The text is refreshed even while hidden, so it is already current when the timer becomes
        // active.
        timerLabel.label.setVisibility(activity.playerManager.timer.isActive() ? View.VISIBLE : View.GONE);
        timerLabel.label.setText(activity.carouselPanel.timerPanel.formatShort(activity.playerManager.timer.secondsLeft));
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list with one RadioRow per radio. An empty list hides the list area and
     * restores the controls.
     */
    public void showRadios(JsonData json) {

        listContainer.removeAllViews();

        for(UneRadio row : json.RADIOS) {
            RadioRow radioRow = new RadioRow(activity,row);
            listContainer.addView(radioRow.getView());
        }

        setRadioListVisible(!json.RADIOS.isEmpty());
    }

    public void updateSong(String radioName, String song, boolean exact) {
        // Updates only when the radio name or title differs and exact is false. For example,
        // updateSong("A", "x", false) twice records the song once; the second call only refreshes
        // the ad visibility at the end.
        if ((!currentRadio.equals(radioName) || !songTitle.equals(song)) && !exact) {
            currentRadio = radioName;
            songTitle = song;
            // A new ChansonITunes object is created for each change, so songs already added to
            // songHistory are not modified by later updates.
            currentSong = new ChansonITunes();
            currentSong.radioCourante = currentRadio;
            currentSong.titreCourant = songTitle;

            // Empty titles are stored in songTitle but not added to the history, which leaves the
            // counter unchanged and lets the ad label return.
            if (!currentSong.titreCourant.isEmpty()) {
                songHistory.addSong(currentSong);
                updateCounter();
                updateAdsVisibility();
            }
        }

        updateAdsVisibility();
    }

    public void showLogoPicker() {
        // Stops silently when storage permission is not available yet, leaving the request to the
        // activity.
        if (!activity.ensureStoragePermission()) {
            return;
        }
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
    }

    public interface PlayerListener {
        public void onPlayPause();
        public void onClose();
    }
}
