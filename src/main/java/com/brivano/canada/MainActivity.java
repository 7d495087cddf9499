/*
 * Runs the main screen of a radio player. It builds a settings store, applies night mode, then
 * wires the radio list, player view, bottom menu, search bar, category panels, ad manager and
 * billing manager in onCreate. Their callbacks feed a few methods: playRadio stops any stream,
 * starts the chosen one through the shared player helper and redraws, while the player listeners
 * from setupPlayerListeners keep playbackState, songTitle and the views in step with the stream.
 * Most methods read the adapter's current radio and playbackState, so both must exist before any
 * redraw runs. Much of the order inside onCreate exists because later objects and callbacks use
 * earlier ones.
 */
package com.brivano.canada;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brivano.gcm.GcmInstanceIDListenerService;
import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.RadioPlayer;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import app.radio.PlayerHelper;
import core.RadioUpdateChecker;
import app.radio.LogoUploader;
import core.PlaybackState;
import core.PrefsFactory;
import app.radio.PrefsStore;
import app.radio.MainScreen;

import radio.ui.RadioListAdapter;

import app.ui.BottomMenu;
import app.ui.SearchBar;
import app.ui.LocationRow;
import app.ui.CategoryBar;

import dialogs.AdBanner;
import dialogs.CampaignDialog;
import dialogs.RatingDialog;
import dialogs.BillingChecker;

import app.player.PrivacyPolicyPanel;
import app.player.AddRadioPanel;
import app.player.CategoryGridPanel;
import app.player.PanelsContainer;
import app.player.TextListPanel;
import app.player.SettingsMenu;
import app.player.PlayerView;

import ads.billing.Analytics;
import ads.billing.AppInfo;
import ads.billing.InAppBillingManager;

import app.tabs.HeaderSection;

import app.ads.AdManager;
import app.ads.BaseRadioAdapter;

import adstyle.AdController;

import geo.CountryDetector;

import push.PushSetup;

import cast.CastHelper;

import keyboard.FeatureFlags;
import keyboard.KeyboardListener;

import res.ColorRes;
import res.DrawableRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * Fills in the MyMainActivity hooks (label, typefaces, cache clearing, adapter, ad manager, screen
 * mode, share and contact texts) and keeps the screen's components as fields, so the listener
 * callbacks can reach each other.
 */
public class MainActivity extends MyMainActivity {

    public SearchBar searchBar;
    public BottomMenu bottomPanel;
    public HeaderSection podcastList;
    public PlayerView playerView = null;
    public CategoryGridPanel drawerPanel;
    public PanelsContainer carouselPanel;
    public RatingDialog ratingDialog;
    public CategoryBar categoryFilter;
    public AddRadioPanel addRadioPanel;
    public SettingsMenu settingsMenu;
    public PrivacyPolicyPanel privacyPanel;
    public TextListPanel historyPanel;
    public CampaignDialog campaignDialog = null;
    public MainScreen appManager;
    public BillingChecker inAppBilling;
    public LogoUploader apiClient;
    public PlaybackState playbackState;
    public RadioListAdapter radioAdapter = null;
    public AdBanner nowPlayingBar;
    public PrefsStore appSettings;
    /**
     * Read once from settings in onCreate; getScreenMode reads settings again instead of this
     * copy.
     */
    int screenMode;
    /**
     * Starts as the cached JSON from settings and is replaced whenever the list adapter reports
     * freshly loaded data.
     */
    JsonData jsonData;
    public AppInfo typefaces;
    public LocationRow locationPanel;
    /**
     * Snapshot of the saved alarm taken in onCreate; onBuffering compares it with the saved value
     * to notice an alarm that has turned itself off.
     */
    public ObjAlarm alarm = null;
    SwipeRefreshLayout refreshLayout;
    /**
     * Makes checkAdsVisibility register its keyboard listener only once, however often it is
     * called.
     */
    boolean keyboardListenerSet = false;
    /**
     * Holds the stream's current song title. Empty means no song is known, and refreshNowPlaying
     * then shows only the radio name.
     */
    private String songTitle = "";
    // ============================================================== LINEARLAYOUTS ====================================
    private RecyclerView radioList;
    private LinearLayout headerLayout;
    private LinearLayout overlayContainer;
    private LinearLayout bannerTop, bannerMiddle, bannerBottom;
    // ============================================================== UTILS ====================================
    private AudioManager audioManager;
    /**
     * Set when an interstitial becomes ready before billing can be checked; onAdsInfoLoaded reads
     * it and clears it.
     */
    boolean pendingPromoCheck = false;
    /**
     * Both sort values are loaded from settings in onCreate.
     */
    public String sortType = "";
    public String sortOrder = "";

    // =========================================================== CUSTOM METHODS ==========================================================

    private void togglePlayback() {
        // Reads the raw state after onPlayPause has already toggled pause, so the branch below
        // acts on the toggled state.
        UneRadio radio = radioAdapter.getCurrentRadio();
        int playbackStateEnum = playbackState.getState();
        // State 2 or 3 starts the current radio; any other state stops playback. A failed start
        // leaves the error state for the redraw that follows in onPlayPause.
        if (playbackStateEnum == 2 || playbackStateEnum == 3) {
            try {
                playRadio(radio);
            } catch (Exception e) {
                playbackState.setError();
                e.printStackTrace();
            }
        } else {
            stopPlayback();
        }
    }

    private int progressToVolume(int p) {
        // Scales a seek bar position to the music stream's volume range with integer division,
        // which truncates. For example, with a bar max of 100 and a stream max of 15, 50 becomes
        // 50*15/100 = 7. The bar max must be above zero.
        int maxProgress = (playerView.seekBar.getMax());
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return p * maxVolume / maxProgress;
    }

    private int volumeToProgress(int p) {
        // The inverse scaling, also truncating: with a stream max of 15 and a bar max of 100,
        // volume 7 becomes 700/15 = 46. So 50 maps to 7 and back to 46, not to 50. The stream max
        // must be above zero.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int maxProgress = (playerView.seekBar.getMax());
        return p * maxProgress / maxVolume;
    }

    private void initMessaging() {
        try {
            // The token service object gets this activity as its context before the push setup
            // runs. The Firebase token request is asynchronous, and the token reaches
            // onTokenReceived only if it succeeds. Any exception during setup is only logged, so
            // the screen still starts without push messaging.
            GcmInstanceIDListenerService gcmIS = new GcmInstanceIDListenerService();
            gcmIS.setContext(this);
            PushSetup.init(this);
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(gcmIS::onTokenReceived);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPlayerListeners() {

        // Stores the shared player helper in playerManager, which playRadio, stopPlayback,
        // syncPlayerState and the seek bar listener all use. For that reason this method must run
        // before any playback or volume change.
        playerManager = PlayerHelper.getInstance(this);
        playerManager.setCastListener(playerView.castButton, new CastHelper.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady) {
                // Playback stops unless a cast session is active and it still wants to play; a
                // local change of playWhenReady always stops.
                if ((!playerManager.isCasting()) || (!playWhenReady)) {
                    stopPlayback();
                }
            }

            @Override
            public void onSleepVisibilityChanged(boolean visible) {
                playerView.sleepLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                // The sleep timer text is refreshed whenever the sleep row is shown or hidden.
                playerView.refreshSleepTimer();
            }

            @Override
            public void onVolumeChanged(double p) {
                // The cast volume is truncated to an int. Setting the progress also runs the seek
                // bar listener from onCreate, which does not check fromUser.
                playerView.seekBar.setProgress((int) p);
            }

            @Override
            public void onMediaPlaying(boolean mediaPlaying) {
            }
        });
        playerManager.setPlayerListener(new RadioPlayer.Listener() {
                          @Override
                          public void onBuffering() {
                              // A one-time alarm that rang has turned itself off in the saved settings.
                              if (alarm.hasAlarm && !appSettings.getAlarm().hasAlarm) {
                                  carouselPanel.alarmPanel.cancelAlarm();
                              }
                              // syncPlayerState runs first and sets the status from the playing
                              // radio. setBuffering then replaces that status, so the redraw shows
                              // buffering.
                              syncPlayerState();
                              playbackState.setBuffering();
                              playerView.logoBlinker.reset();
                              updatePlayerView();
                          }

                          @Override
                          public void onReady(UneRadio radioEncours) {
                              syncPlayerState();
                              // The ready radio reported by the player becomes the adapter's
                              // current radio. This keeps the list highlight right when playback
                              // started from next, previous or a request by name.
                              playbackState.setReady();
                              radioAdapter.setCurrentRadio(radioEncours);
                              updatePlayerView();
                              if (appManager != null && appManager.interstitial != null) {
                                  // An interstitial is shown on each ready event, but only once
                                  // the ad manager and its interstitial exist.
                                  appManager.interstitial.showAd();
                              }
                              bottomPanel.startPulse();
                          }

                          @Override
                          public void onPrevious() {
                              try {
                                  // The adapter picks the neighbour of the current radio. Any
                                  // failure, including from playRadio, is only logged, and the
                                  // current state stays as it was.
                                  UneRadio radio = radioAdapter.getPreviousRadio();
                                  playRadio(radio);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext() {
                              try {
                                  UneRadio radio = radioAdapter.getNextRadio();
                                  playRadio(radio);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onIdle() {
                          }

                          @Override
                          public void onStopped() {
                              // Unlike stopPlayback, this does not call playerManager.stop,
                              // because the player has already stopped. It resets the state,
                              // clears the title and redraws the list and the now-playing text.
                              playbackState.reset();
                              playerView.logoBlinker.reset();
                              radioAdapter.notifyDataSetChanged();
                              songTitle = "";
                              updatePlayerView();
                              refreshNowPlaying(false);

                          }

                          @Override
                          public void onCompleted() {
                              // Only the title and state are cleared here. The list and the
                              // now-playing text are not redrawn, unlike in onStopped.
                              songTitle = "";
                              playbackState.reset();
                              updatePlayerView();
                          }

                          @Override
                          public void onMetadata(String title) {
                          }

                          @Override
                          public void onBufferingUpdate(int percent) {
                              // In state 2 or 0 the blinker is only stopped, and there is no
                              // redraw. In other states, a value above 70 counts as buffering with
                              // the blinker stopped; 70 or less starts the blinker and clears the
                              // status. For example, 85 sets buffering and 40 starts blinking.
                              if ((playbackState.getState() == 2) || (playbackState.getState() == 0)) {
                                  if (playerView.logoBlinker.isRunning()) {
                                      playerView.logoBlinker.reset();
                                  }
                              } else {
                                  if (percent > 70) {
                                      playbackState.setBuffering();
                                      playerView.logoBlinker.reset();
                                  } else {
                                      playerView.logoBlinker.start();
                                      playbackState.setStatus(null);
                                  }
                                  updatePlayerView();
                              }
                          }

                          @Override
                          public void onPlayerError(String message, boolean fromError) {
                              // Every error is logged, but only errors flagged fromError change
                              // the state and trigger the update check.
                              Log.e("DEBUG", "Main:OnPlayerErrorListener:fromError=" + fromError + " error=" + message);
                              if (fromError) {
                                  playbackState.setError();
                                  playerView.logoBlinker.reset();
                                  radioAdapter.notifyDataSetChanged();
                                  updatePlayerView();
                                  // -- On regarde si la radio n'a pas été modifiée
                                  RadioUpdateChecker updateChecker = new RadioUpdateChecker(MainActivity.this, getString(StringIds.api_url));
                                  updateChecker.setListener(new RadioUpdateChecker.Listener() {
                                      @Override
                                      public void onRadioUpdated(JsonData update) {
                                          playerView.showRadios(update);
                                      }

                                      @Override
                                      public void onError(String message) {

                                      }
                                  });
                                  // Checks the radio that is current after the redraw above, which
                                  // is the one that failed.
                                  updateChecker.check(radioAdapter.getCurrentRadio());
                              }
                          }

                          @Override
                          public void onSongNameChanged(String songName, boolean last) {
                              // The stream title becomes the now-playing song title. It is cleared
                              // again on stop, completion and stopPlayback.
                              songTitle = songName;
                              refreshNowPlaying(last);
                          }

                          @Override
                          public void onTimerTick(int secondsLeft) {
                              // Each tick updates the timer panel and the sleep text. The bottom
                              // hint shows the short remaining time only while the timer is active
                              // and is emptied otherwise.
                              carouselPanel.timerPanel.showRemaining(secondsLeft);
                              playerView.refreshSleepTimer();
                              if (playerManager.timer.isActive()) {
                                  bottomPanel.updateHint(carouselPanel.timerPanel.formatShort(secondsLeft));
                              } else {
                                  bottomPanel.updateHint("");
                              }
                          }

                          @Override
                          public void onProgress(long currentPosition, long duration) {

                          }

                          @Override
                          public void onRadioRequested(String radioName) {
                              try {
                                  // A radio requested by name, for example from a notification or
                                  // cast, is looked up in the current list. A lookup failure is
                                  // only logged.
                                  UneRadio radio = radioAdapter.findRadio(radioName);
                                  playRadio(radio);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }


                          @Override
                          public void onTitle(String titre) {

                          }

                      }
        );
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // Scans the two parallel arrays and returns the result at the first index whose name
        // matches. Returns false when the permission is absent or the arrays are empty.
        // grantResults must be at least as long as grantPermissions up to the matching index.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private void applyCategory(Categorie categorie) {
        // The drawer is closed first, and the bar shows the chosen category.
        drawerPanel.setPanelVisible(false);
        categoryFilter.bindCategorie(categorie);
        if (radioAdapter != null) {
            // Filters by the drawer adapter's selectedId, not by the categorie argument, so the
            // drawer must update selectedId before it calls its listener. Filtering and banners
            // are skipped while the adapter is still null.
            radioAdapter.filterByCategory(drawerPanel.adapter.selectedId);
            updateBanners();
        }
        searchBar.showClearButton();
    }

    private void onKeyboardVisibilityChanged(boolean isOpen) {
        if (isOpen) {
            // While the keyboard is open the list uses its non-portrait layout. Once it closes,
            // the layout follows the real orientation again.
            radioAdapter.setPortrait(false);
        } else {
            radioAdapter.setPortrait(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        updateBanners();
        searchBar.updateCountryButton();
        bottomPanel.updateBanner();
        // The bottom bar menu is hidden while the keyboard is open and shown again when it closes.
        bottomPanel.setBarMenuVisible(!isOpen);
    }

    private void updatePlayerView() {
        // Redraws every view tied to the current radio and state: the player, the now-playing bar,
        // the banners and the blinker. Each caller changes the state first and then calls this.
        playerView.bindRadio(radioAdapter.getCurrentRadio(), playbackState.getState());
        nowPlayingBar.update(radioAdapter.getCurrentRadio());
        updateBanners();
        updateProgressBarState();
    }

    /**
     * Clears the song title and state before stopping the player, so the redraw below shows the
     * idle player.
     */
    private void stopPlayback() {
        songTitle = "";
        playbackState.reset();
        // The player stops only after state and title are cleared, so a stop callback that arrives
        // finds nothing left to clear.
        playerManager.stop();
        playerView.logoBlinker.reset();
        radioAdapter.notifyDataSetChanged();
        updatePlayerView();
        // The now-playing text returns to the radio name alone, and the bottom menu's pulse stops.
        refreshNowPlaying(false);
        bottomPanel.stopPulse();
    }

    private void updateProgressBarState() {
        // The blinker is active in every state except state 2.
        playerView.logoBlinker.setActive(playbackState.getState() != 2);
    }

    /**
     * With an empty song title, only the radio name is shown and the bar's song is cleared.
     * Otherwise the title is shown as the song.
     */
    private void refreshNowPlaying(boolean changeQuery) {
        if (songTitle.isEmpty()) {
            // The current radio must not be null, because its name is shown in both branches.
            playerView.radioNameText.setText(radioAdapter.getCurrentRadio().getNom());
            playerView.updateSong(radioAdapter.getCurrentRadio().getNom(), "", changeQuery);
            nowPlayingBar.setSong("");
        } else {
            playerView.radioNameText.setText(radioAdapter.getCurrentRadio().getNom());
            // changeQuery is passed on unchanged. Only onSongNameChanged can pass true; every
            // other caller passes false.
            playerView.updateSong(radioAdapter.getCurrentRadio().getNom(), songTitle, changeQuery);
            nowPlayingBar.setSong(songTitle);
        }
        updateProgressBarState();
    }


    @Override
    public String getAppLabel() {
        return getString(StringIds.app_label);
    }

    // =========================================================== INTERFACES DE REMPLACEMENT ==========================================================

    @Override
    public void onEmissionSelected(EmissionOuRadio emissionOuRadio) {
        // Plays the radio inside the selected item. Unlike onRadioSelected, it never turns
        // playback off.
        playRadio(emissionOuRadio.getRadio());
    }

    @Override
    public Typeface getRegularTypeface() {
        return typefaces.getRegular();
    }

    @Override
    public Typeface getBoldTypeface() {
        return typefaces.getBold();
    }

    @Override
    public void clearCache() {
        appSettings.clearCache();
    }

// =========================================================== GESTION DES COMPOSANTS: CHARGEMENTS ==========================================================

    public void setupRecyclerView() {
        radioList.setAdapter(radioAdapter);
        // The column count is parsed from a string resource, so a value such as "2" gives two
        // columns. A non-numeric value throws NumberFormatException.
        radioList.setLayoutManager(new GridLayoutManager(this, Integer.parseInt(getString(StringIds.grid_columns))));
    }

    public void updateBannerVisibility(int orientation, boolean masquerPubs) {
        try {
            // Does nothing until appManager exists, so the early redraws in onCreate leave the
            // banners as the layout defines them.
            if (appManager != null) {
                // All three banners show together only when the params allow a banner under the
                // list or the player is showing, ads are not masked, the podcast list is ready,
                // and no popup is open. Otherwise all three are hidden. Any exception is only
                // logged.
                if ((appManager.getParamsOrDefault().BANNER_SOUS_LIST || playerView.isShowing()) && (!masquerPubs) && podcastList.isReady() && (popup == null || !popup.isShowing())) {
                    bannerTop.setVisibility(View.VISIBLE);
                    bannerBottom.setVisibility(View.VISIBLE);
                    bannerMiddle.setVisibility(View.VISIBLE);
                } else {
                    bannerTop.setVisibility(View.GONE);
                    bannerBottom.setVisibility(View.GONE);
                    bannerMiddle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard listener is registered only on the first call, guarded by keyboardListenerSet. Later
     * calls just update visibility.
     */
    public void checkAdsVisibility(boolean animationEnabled) {
        // Category bar visibility follows the keyboard state on every call, and the location panel
        // is collapsed each time.
        boolean keyboardOpen = FeatureFlags.INSTANCE.isKeyboardOpen(this);
        categoryFilter.updateVisibility(keyboardOpen, animationEnabled);
        locationPanel.collapse();
        if (!keyboardListenerSet) {
            keyboardListenerSet = true;
            FeatureFlags.setListener(this, new KeyboardListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    // When the keyboard closes, the category bar is hidden without animation; the
                    // location panel collapses on every change.
                    if (!isOpen) {
                        categoryFilter.updateVisibility(false, false);
                    }
                    locationPanel.collapse();
                }
            });
        }
    }

    public void onRadioSelected(UneRadio selectedRadio) {

        // Ads are destroyed before the selection is handled, but only when the ad manager and its
        // params exist.
        if (appManager != null && appManager.getParamsOrDefault() != null) {
            appManager.destroyAds();
        }

        searchBar.hideKeyboard();
        // Ad rows in the list are ignored.
        if (!selectedRadio.isAd()) {
            int playbackStateEnum = playbackState.getState();
            // Tapping the current radio while the state is neither 2 nor 3 stops playback and
            // hides the now-playing bar. Any other tap plays the tapped radio. Radios are matched
            // by id.
            if (playbackStateEnum != 2 && playbackStateEnum != 3 && selectedRadio.getId() == radioAdapter.getCurrentRadio().getId()) {
                stopPlayback();
                nowPlayingBar.setVisible(false);
            } else {
                playRadio(selectedRadio);
            }
        }

    }

    public void showCampaign(Campagne campagne) {
        // The dialog is built once, from the first Campagne passed; later calls show that same
        // dialog again.
        if (campaignDialog == null) {
            campaignDialog = new CampaignDialog(this, campagne);
        }
        campaignDialog.show();
    }



    public void loadCountry() {
            // Detection runs only when the resource default is "ALL" and no country is saved. With
            // a fixed default, onCreate has already saved a country.
            if (getString(StringIds.default_country).equals("ALL")) {
                if (appSettings.getCountry().CODE.isEmpty()) {
                    CountryDetector countryDetector = new CountryDetector(apiClient);
                    countryDetector.setListener(new CountryDetector.Listener() {
                        @Override
                        public void onCountriesLoaded(TabPays tabPays) {
                            try {
                                appSettings.setCountryTab(tabPays);
                                // The locale's country is upper-cased, and GB is mapped to UK
                                // before matching. For example, a device set to en_GB looks for a
                                // country whose CODE is UK.
                                String userCountry = getResources().getConfiguration().locale.getCountry().toUpperCase();
                                if (userCountry.equals("GB")) {
                                    userCountry = "UK";
                                }
                                Log.i("MY_DEBUG", "getResources().getConfiguration().locale.getCountry=" + userCountry);
                                boolean paysTrouver = false;

                                // The first matching country is saved, the list is reloaded with
                                // its code, and the loop stops.
                                for (Pays pays : tabPays.PAYS) {
                                    if (pays.CODE.equals(userCountry)) {
                                        appSettings.setCountry(pays);
                                        radioAdapter.loader.setCountryCode(pays.CODE);
                                        radioAdapter.refresh();
                                        paysTrouver = true;
                                        break;
                                    }
                                }
                                if (!paysTrouver) {
                                    // Throwing here sends a missing match to the same US fallback
                                    // as any other failure in this block.
                                    throw new Exception("Pays pas trouvé");
                                }
                            } catch (Exception e) {//Pays par défaut US
                                e.printStackTrace();
                                appSettings.setCountry(new Pays("US"));
                                radioAdapter.loader.setCountryCode(appSettings.getCountry().CODE);
                                radioAdapter.refresh();
                            }
                            // The bottom label, settings menu and search flag all show the saved
                            // country, whichever branch chose it.
                            bottomPanel.paramLabel.setText(appSettings.getCountry().CODE);
                            settingsMenu.setCountry(appSettings.getCountry());
                            searchBar.setCountryFlag(appSettings.getCountry().CODE);
                        }

                        @Override
                        public void onError(String s) {
                            // When the countries cannot be loaded, US is saved and the list is
                            // reloaded; the search bar flag is not updated in this path.
                            appSettings.setCountry(new Pays("US"));
                            radioAdapter.loader.setCountryCode(appSettings.getCountry().CODE);
                            radioAdapter.refresh();
                            bottomPanel.paramLabel.setText(appSettings.getCountry().CODE);
                            settingsMenu.setCountry(appSettings.getCountry());
                        }
                    });
                    countryDetector.detect();
                }
            }

    }

    public boolean ensureStoragePermission() {
        // Returns true at once if access is already granted. Otherwise it asks for it with request
        // code 20 and returns false, and onRequestPermissionsResult opens the logo picker if the
        // user grants it.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);//demande d'autorisation accés a la gallerie
            return false;
        }
    }

    public void refreshRadioList() {
        // Marks the current radio as a favourite, then redraws the player and the list rows.
        playbackState.markFavorite(radioAdapter.getCurrentRadio());
        updatePlayerView();
        radioAdapter.notifyDataSetChanged();
    }

    public void playRadio(UneRadio radio) {
        try {
            // Stopping first clears the title and state and stops the old stream before the new
            // one starts. The pulse stopped by stopPlayback is restarted at the end.
            stopPlayback();
            playerManager.play(radio);
            syncPlayerState();
        } catch (Exception e) {
            // Any failure to start leaves the error state, but the list, the player view and the
            // pulse below are still updated.
            playbackState.setError();
            e.printStackTrace();
        }
        radioAdapter.notifyDataSetChanged();
        updatePlayerView();
        bottomPanel.startPulse();
    }


    public void clearNativeAd() {
        // Emptying the overlay also matters for back handling, which checks whether the overlay
        // has children.
        overlayContainer.removeAllViews();
        overlayContainer.setVisibility(View.GONE);
    }

    public void syncPlayerState() {
        // The status and the adapter's current radio both come from the radio the helper reports
        // as playing. The bottom menu then switches to the player screen, so every buffering or
        // ready event brings that screen forward.
        playbackState.setStatus(playerManager.getPlayingRadio());
        radioAdapter.setCurrentRadio(playerManager.getPlayingRadio());
        playerView.bindRadio(radioAdapter.getCurrentRadio(), playbackState.getState());
        bottomPanel.setScreen(BottomMenu.Screen.PLAYER);
    }


    // ---------------------------------------------------------------------
    // RÉCUPÉRER RÉSULTAT D'ACTIVITÉ
    // ---------------------------------------------------------------------

    @Override
    protected void onActivityResult(int resultat, int resultatActivite, Intent intention) {
        // Only request code 1 with RESULT_OK is handled; other results only reach the superclass.
        super.onActivityResult(resultat, resultatActivite, intention);

        // -- 1 - Lorsqu'on a sélectionné une image
        if (resultat == 1 && resultatActivite == Activity.RESULT_OK) {
            // La photo est récupérable grâce à l'objet Uri
            Uri imageUri = intention.getData();

            // On utilise l'objet cursor pour obetnir le chemin réel
            String filePathColumn[] = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(
                    imageUri, filePathColumn, null, null, null);
            // A null cursor ends the method. A query with no row, or without the data column,
            // gives a null path, and no upload happens.
            if (cursor == null) return;
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            Log.i(getClass().getSimpleName(), "Récupération de la photo : " + picturePath);

            if (picturePath != null) playerView.uploadLogo(picturePath);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer, in this order: the search text, the drawer, privacy
        // back to the add screen, timer or alarm back to the player, any other screen back to the
        // list, then an overlay ad. Only after that does the system back run. For example, from
        // the timer screen, presses go to the player, then the list, then out.
        if (!searchBar.getQuery().equals("")) {
            searchBar.resetSearch();
        } else if (drawerPanel.isVisible()) {
            drawerPanel.setPanelVisible(false);
        } else if (bottomPanel.getCurrentScreen() == BottomMenu.Screen.PRIVACY_AJOUT) {
            bottomPanel.setScreen(BottomMenu.Screen.AJOUT);
        } else if (bottomPanel.getCurrentScreen() == BottomMenu.Screen.TIMER || bottomPanel.getCurrentScreen() == BottomMenu.Screen.ALARM) {
            bottomPanel.setScreen(BottomMenu.Screen.PLAYER);
        } else if (bottomPanel.getCurrentScreen() != BottomMenu.Screen.LIST_RADIO) {
            bottomPanel.setScreen(BottomMenu.Screen.LIST_RADIO);
        } else if (overlayContainer.getChildCount() > 0) {
            clearNativeAd();
        } else {
            try {
                // Exceptions from the default back handling are logged rather than allowed to
                // crash the screen.
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is read again because the resource may differ in the new configuration.
        // The drawer grid and the adapter are also told about the change.
        drawerPanel.updateSpanCount(newConfig);
        radioList.setLayoutManager(new GridLayoutManager(this, Integer.parseInt(getString(StringIds.grid_columns))));
        radioAdapter.applyConfiguration(newConfig);
        updateBannerVisibility(newConfig.orientation, false);
        // The portrait flag is set from the new orientation, even if the keyboard is open.
        radioAdapter.setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Settings are created first, because the night mode choice must be read before
        // super.onCreate inflates anything.
        appSettings = new PrefsStore(new PrefsFactory(MainActivity.this).create());
        appSettings.init();

        Log.i("DEBUG_8", " AppCompatDelegate.getDefaultNightMode()=" + AppCompatDelegate.getDefaultNightMode());
        try {
            // Une WebView est créée avant d'appliquer le mode nuit
            new WebView(getApplicationContext());
        } catch (Exception e) {
            Log.e("DEBUG_8", "Got exception while trying to instantiate WebView to avoid night mode issue. Ignoring problem.", e);
        }

        // Sets both the local and the default night mode, and applies them before super.onCreate,
        // so the first layout uses the saved theme.
        if (appSettings.isNightMode()) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // In day mode, the status bar gets dark icons on this API level and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        getDelegate().applyDayNight();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
        if (appSettings.isNightMode()) {
            // In night mode, both system bars are set to the night colour once the layout is in
            // place.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, ColorRes.night_bars));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorRes.night_bars));
        }

        sortType = appSettings.getSortType();
        sortOrder = appSettings.getSortOrder();
        alarm = appSettings.getAlarm();
        // When the resource names a fixed country and none is saved yet, that country is saved, so
        // loadCountry skips detection.
        if (!getString(StringIds.default_country).equals("ALL") && appSettings.getCountry().CODE.isEmpty()) {
            appSettings.setCountry(new Pays(getString(StringIds.default_country)));
        }

        try {
            // Any analytics setup failure is only logged.
            FirebaseAnalytics.getInstance(this);
            Analytics.init(this, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        typefaces = new AppInfo(this.getAssets());
        // This client holds the API URL and app key. The country detector and the privacy panel
        // use it later.
        apiClient = new LogoUploader(this, getString(StringIds.api_url), appSettings.getAppKey(this));
        headerLayout = findViewById(ViewIds.header_layout);
        overlayContainer = findViewById(ViewIds.overlay_container);
        bannerTop = findViewById(ViewIds.banner_top);
        bannerMiddle = findViewById(ViewIds.banner_middle);
        bannerBottom = findViewById(ViewIds.banner_bottom);
        radioList = findViewById(ViewIds.radio_list);
        refreshLayout = findViewById(ViewIds.swipe_refresh);
        refreshLayout.setColorSchemeResources(ColorRes.refresh_color_1, ColorRes.refresh_color_2, ColorRes.refresh_color_3, ColorRes.refresh_color_4);
        // The refresh spinner shows from the start, while the list loads for the first time.
        refreshLayout.setRefreshing(true);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Keeps the keyboard hidden when the screen opens, even though the search bar can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenMode = appSettings.getScreenMode();
        jsonData = appSettings.getCachedJson();
        inAppBilling = new BillingChecker(this);
        ratingDialog = new RatingDialog(MainActivity.this, appSettings.getParams().RATING_NATIVE);
        carouselPanel = new PanelsContainer(findViewById(ViewIds.carousel_panel), this);
        drawerPanel = new CategoryGridPanel(findViewById(ViewIds.drawer_panel), this);
        // Choosing a category in the drawer runs applyCategory.
        drawerPanel.setListener((categorie) -> applyCategory(categorie));
        locationPanel = new LocationRow(findViewById(ViewIds.location_panel), this,
                (RelativeLayout) findViewById(ViewIds.location_start),
                (RelativeLayout) findViewById(ViewIds.location_end));
        podcastList = new HeaderSection(this,
                (MultiSnapRecyclerView) findViewById(ViewIds.podcast_list),
                (LinearLayout) findViewById(ViewIds.podcast_container));
        categoryFilter = new CategoryBar(findViewById(ViewIds.category_bar), this, new CategoryBar.CategoryListener() {
            @Override
            public void onBarShownChanged(boolean showBubble) {
                // Whenever the category bar appears or disappears, the podcast header recomputes
                // its visibility; a click on the bar opens the drawer.
                podcastList.updateVisibility();
            }

            @Override
            public void onCategoryClick() {
                drawerPanel.setPanelVisible(true);
            }
        });
        nowPlayingBar = new AdBanner(findViewById(ViewIds.ad_banner), this);
        nowPlayingBar.setListener(new AdBanner.Listener() {
        });
        historyPanel = new TextListPanel(findViewById(ViewIds.rating_panel), this);
        historyPanel.setListener(new TextListPanel.PanelListener() {
                                }
        );
        addRadioPanel = new AddRadioPanel(findViewById(ViewIds.menu_panel), this);
        settingsMenu = new SettingsMenu(findViewById(ViewIds.promo_panel), this);
        playerView = new PlayerView(findViewById(ViewIds.player_view), this);
        playerView.setListener(new PlayerView.PlayerListener() {
            @Override
            public void onPlayPause() {
                // The pause flag is toggled first, and togglePlayback then plays or stops based on
                // the resulting state.
                playbackState.togglePause();
                togglePlayback();
                updatePlayerView();
                radioAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClose() {
                // Closing the player stops playback, returns to the list screen and destroys ads.
                // appManager is created further down, before any click can arrive.
                stopPlayback();
                updatePlayerView();
                bottomPanel.setScreen(BottomMenu.Screen.LIST_RADIO);
                radioAdapter.notifyDataSetChanged();
                appManager.destroyAds();
            }
        });
        bottomPanel = new BottomMenu(findViewById(ViewIds.bottom_menu), this);
        bottomPanel.setListener(new BottomMenu.BarListener() {
        });
        playerView.updateCounter();
        searchBar = new SearchBar(findViewById(ViewIds.search_bar), this, typefaces.getBold(), (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), categoryFilter);
        searchBar.setListener(new SearchBar.SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                if (radioAdapter != null) {
                    // Each query change filters the list and updates the banners. The category bar
                    // stays expanded while the query is not empty.
                    radioAdapter.searchBy(query);
                    updateBanners();
                }
                categoryFilter.expanded = !query.isEmpty();
            }

            @Override
            public void close() {
                // Closing the search resets the drawer selection to 0, reloads the whole list,
                // shows the "all" category, hides the bar and the drawer, and toggles the pause
                // flag.
                drawerPanel.adapter.selectedId = 0;
                radioAdapter.reloadWith("", 0);
                updateBanners();
                categoryFilter.bindCategorie(Categorie.createDefautAll(getString(StringIds.category_all)));
                categoryFilter.setBarVisible(false);
                drawerPanel.setPanelVisible(false);
                playbackState.togglePause();
            }
        });
        // The adapter gets the country code saved so far, the refresh layout, and the progress,
        // empty-image and empty-text views it manages.
        radioAdapter = new RadioListAdapter(MainActivity.this, appSettings, appSettings.getParams(), getString(StringIds.api_url), appSettings.getCountry().CODE, refreshLayout, (ProgressBar) findViewById(ViewIds.list_progress), (ImageView) findViewById(ViewIds.list_empty_image), radioList, (TextView) findViewById(ViewIds.list_empty_text));
        radioAdapter.setListener(new RadioListAdapter.RadioListener() {
            @Override
            public void onDataLoaded(JsonData jsonData) {
                // Each load replaces the activity's copy of the data.
                MainActivity.this.jsonData = jsonData;
            }

            @Override
            public void onRadioLongClick(UneRadio uneRadio) {
                // A long press and the favourite button both call markFavorite for the radio, then
                // redraw the list and the player.
                playbackState.markFavorite(uneRadio);
                radioAdapter.notifyDataSetChanged();
                updatePlayerView();
            }

            @Override
            public void onRadioClick(UneRadio uneRadio) {
                onRadioSelected(uneRadio);
            }

            @Override
            public void onFavoriteClick(UneRadio uneRadio) {
                playbackState.markFavorite(uneRadio);
                radioAdapter.notifyDataSetChanged();
                updatePlayerView();
            }
        });
        radioAdapter.setPortrait(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // playbackState must exist before the refresh below, and before any callback that reads
        // it.
        playbackState = new PlaybackState(MainActivity.this);
        radioAdapter.refresh();

        privacyPanel = new PrivacyPolicyPanel(findViewById(ViewIds.share_panel), MainActivity.this, apiClient);
        playerView.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("player_rating");
                ratingDialog.show();
            }
        });

        // The remove-ads row stays hidden when ads are already removed or the params do not offer
        // removal. onParamsUpdated may show it again later.
        if (appSettings.hasRemovedAds() || !appSettings.getParams().REMOVE_ADS) {
            settingsMenu.payRow.setVisibility(View.GONE);
        }
        // The bar starts at the current music volume, scaled to its range.
        playerView.seekBar.setProgress(volumeToProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
        playerView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // La barre reste entre 3 et 97 ; au-delà, volume à 100 ou à 0
                int p = progress;
                // This checks the bar's own progress, not the progress argument. Over a cast
                // connection, p goes to the cast as it is; otherwise progressToVolume scales it to
                // the stream range. For example, 99 is reset to 97 and p becomes 100.
                if (playerView.seekBar.getProgress() > 97) {
                    playerView.seekBar.setProgress(97);
                    p = 100;
                }
                if (playerView.seekBar.getProgress() < 3) {
                    playerView.seekBar.setProgress(3);
                    p = 0;
                }
                if (playerManager.cast.isConnected()) {
                    playerManager.cast.setVolume(p);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressToVolume(p), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the whole list.
                radioAdapter.refresh();
            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyPanel != null) {
                    privacyPanel.setShown(false);
                }
                // The header click hides the privacy panel before opening the consent form.
                appManager.adProvider.showConsentForm();
            }
        });

        // These calls need radioAdapter, playbackState, playerView and nowPlayingBar, which
        // are all built above.
        setupRecyclerView();
        // refreshNowPlaying here shows only the current radio's name, because songTitle is still
        // empty.
        refreshNowPlaying(false);
        updatePlayerView();
        // May start country detection, which reloads the list once a country is picked.
        loadCountry();

        // The ad manager is created after the player and list, because its callbacks touch
        // settingsMenu, playerView, radioAdapter and billingManager.
        appManager = new MainScreen(getApplication(), this, appSettings.getAppKey(this), false, getString(StringIds.ads_config), appSettings, new AppInfo(this.getAssets()), new AdManager.AdEventListener() {
            @Override
            public void onInterstitialReady() {

                // onInterstitialReady and the billing onAdsInfoLoaded can arrive in either order. If billing is
                // not built yet, the check is deferred through pendingPromoCheck and run from
                // onAdsInfoLoaded.
                if (billingManager != null) {
                    // Runs the promo billing check now if billing is already built.
                    inAppBilling.checkBilling(billingManager);
                } else {
                    pendingPromoCheck = true;
                }

            }

            @Override
            public void onParamsUpdated(ParamGestionApp paramResult) {
                // The remove-ads row and the menu button show only when ads are not yet removed
                // and the new params offer removal.
                if (!appSettings.hasRemovedAds() && paramResult.REMOVE_ADS) {
                    settingsMenu.payRow.setVisibility(View.VISIBLE);
                    playerView.menuButton.setVisibility(View.VISIBLE);
                } else {
                    settingsMenu.payRow.setVisibility(View.GONE);
                    playerView.menuButton.setVisibility(View.GONE);
                }
                updateBanners();
                // The same campaign from the params goes to the podcast header and to the settings
                // menu. The billing manager then checks removal or subscription state against
                // these params.
                podcastList.setCampaign(paramResult.autopromo_popup_podcast);
                settingsMenu.setCampaign(paramResult.autopromo_popup_podcast);
                billingManager.checkRemoveOrSubAds(paramResult);
            }

            @Override
            public void onNativeDisplayed(ObjRecyclerViewAbstract uneRvoAbstract) {
            }

            @Override
            public void onNativeReceived(ObjRecyclerViewAbstract uneRvoAbstract) {
                // Each received native ad is attached to the list with the current params.
                radioAdapter.attachNativeAd(appManager.getParamsOrDefault(), appManager);
            }

            @Override
            public void onAdsReady() {
            }

            @Override
            public void showRating() {
                ratingDialog.show();
            }

            @Override
            public void onInterstitialDisplayed() {
            }

            public void onMoreAppsRequested() {
                openMoreApps();
            }

            @Override
            public void showCampaignPopup(Campagne unPopup) {
                showCampaign(unPopup);
            }

            @Override
            public void onConsentEnabled(boolean visible) {
                // The header shows only while the consent form is enabled; clicking it opens the
                // form.
                headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClickNative() {
                clearNativeAd();
            }
        }, null, new AdController.StyleListener() {
            @Override
            public void onStyleChanged() {
                // A style change from the ad controller refreshes the screen's style.
                refreshStyle();
            }
        });

        // Created after appManager, so onInterstitialReady may fire first. That case is handled by
        // pendingPromoCheck.
        billingManager = new InAppBillingManager(this, new InAppBillingManager.AdsCallback() {

            @Override
            public void onAdsPurchased() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                // A purchase is saved first, then the ad manager, the list and the remove-ads row
                // are updated.
                appSettings.setRemoveAds(true);
                if (appManager != null) {
                    appManager.onRemoveAdsPurchased();
                }
                radioAdapter.refreshAdsState();
                settingsMenu.payRow.setVisibility(View.GONE);
            }

            @Override
            public void onSubscriptionMissing() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.reactiveAds");
                // A missing subscription only clears the saved flag; the visible ads are not
                // changed here.
                appSettings.setRemoveAds(false);
            }

            @Override
            public void onAdsInfoLoaded() {

                // Runs the promo billing check deferred by onInterstitialReady. The flag is cleared
                // either way so the check runs at most once per deferral.
                if (pendingPromoCheck) {
                    inAppBilling.checkBilling(billingManager);
                }
                pendingPromoCheck = false;

            }
        });

        // Runs after the player view, bottom menu, carousel, list adapter and playbackState exist,
        // because the listeners use all of them.
        setupPlayerListeners();
        // Keyboard changes go to onKeyboardVisibilityChanged, which changes the list layout and
        // the banners.
        FeatureFlags.setListener(this, isOpen -> onKeyboardVisibilityChanged(isOpen));
        initMessaging();

        // The battery dialog is shown only when the app is not exempt from battery optimisation,
        // and only once. The saved flag stops it on later starts.
        if (!AdManager.isIgnoringBattery(this) && !appSettings.isPromoShown()) {
            showBatteryDialog(ViewIds.main_root);
            appSettings.setPromoShown(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad manager is told on every pause and resume; both need appManager, which onCreate
        // always builds.
        appManager.onAdsNotShown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        // Code 20 is the storage request from ensureStoragePermission, and only the first result
        // is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 20) {
            playerView.showLogoPicker();
        }
        // For code 1, location access is looked up by name, so the order of permissions in the
        // request does not matter.
        if (requestCode == 1) {
            if (isPermissionGranted(grantPermissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPanel.requestLocationPermission();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        appManager.onAdsReady();
    }

    @Override
    public void updateBanners() {
        // The keyboard's open state is used as the flag that hides banners, so banners disappear
        // while typing.
        updateBannerVisibility(getResources().getConfiguration().orientation, FeatureFlags.INSTANCE.isKeyboardOpen(this));
    }

    public void onTabChanged() {
        // A tab change refreshes the bottom menu banner and the three list banners.
        bottomPanel.updateBanner();
        updateBanners();
    }

    @Override
    public AdManager getAppManager() {
        return appManager;
    }

    @Override
    public BaseRadioAdapter getListAdapter() {
        return radioAdapter;
    }

    @Override
    public int getScreenMode() {
        // Read from settings each time rather than from the screenMode field cached in onCreate.
        return appSettings.getScreenMode();
    }

    @Override
    public int getIconRes() {
        return DrawableRes.app_icon;
    }

    @Override
    public String getShareText() {
        return getString(StringIds.share_text);
    }

    @Override
    public String getContactText() {
        return getString(StringIds.contact_text);
    }
}
