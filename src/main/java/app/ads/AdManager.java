/*
 * Runs the app's start-up ad flow and rebuilds the ad controller whenever parameters arrive. In
 * full mode the constructor gets an interstitial holder from the subclass and starts it, and that
 * holder's onClosed callback runs startupFlow. In light mode startupFlow runs straight away inside
 * the constructor. startupFlow checks the update splash, then shows at most one of the rating,
 * remove-ads or podcast prompts, in that order, and then reports onAdsReady. Each RewardManager
 * result goes to initWithParams, which replaces the shared params field, destroys the old
 * AdController and creates, initialises and loads a new one.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import ads.billing.AdConfig;
import ads.billing.Analytics;
import ads.billing.AppInfo;

import campaign.CampaignPopup;
import promo.CampaignView;

import update.UpdateDialog;

import adstyle.AdController;

import adload.BannerAdLoader;
import adload.RewardManager;

/**
 * Abstract ad manager – runs the interstitial, update, rating, remove-ads and
 * podcast popup flows at start-up and initialises the ad controller once the
 * parameters are loaded. Subclasses supply the build-specific pieces through
 * the {@code abstract} methods below.
 */
public abstract class AdManager {

    // -----------------------------------------------------------------------
    // Listener interface
    // -----------------------------------------------------------------------

    public interface AdEventListener {
        /** Called after splash update check / podcast popup / rating trigger. */
        void onAdsReady();
        /** Called when an interstitial is displayed. */
        void onInterstitialDisplayed();
        /** Called when a native ad is displayed. */
        void onNativeDisplayed(ObjRecyclerViewAbstract item);
        /** Called when a native ad is received and ads are not removed. */
        void onNativeReceived(ObjRecyclerViewAbstract item);
        /** Called when the remove-ads popup should be shown. */
        void onInterstitialReady();
        /** Called when the podcast promo needs to be shown. */
        void showCampaignPopup(Campagne campaign);
        /** Called when a rating popup should be shown. */
        void showRating();
        /** Called when params are loaded/updated. */
        void onParamsUpdated(ParamGestionApp params);
        /** Called with the NOTRE_GRPD_V2.ENABLED setting once params are applied. */
        void onConsentEnabled(boolean enabled);
        /** Called when a native ad is clicked. */
        void onClickNative();
    }

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private ParamGestionApp params;
    /**
     * Stays null until the first initWithParams call, so the interstitial callback,
     * onRemoveAdsPurchased, destroyAds and getNativeAds all check it for null first.
     */
    public AdController adProvider = null;
    protected AdEventListener eventListener;
    /**
     * Null in light mode, because createInterstitial is only called when lightMode is false; every
     * use in this class is guarded by !lightMode.
     */
    public BaseViewHolder interstitial;
    /**
     * Created on the first showUpdateSplash call that passes its checks, then reused on later
     * calls.
     */
    UpdateDialog updateSplash = null;
    Application application;
    protected Activity activity;
    private String placementId;
    private String privacyPolicyUrl;
    private String publisherId;
    private BannerAdLoader nativeLoader;
    private RewardManager rewardManager;
    /**
     * True when ads were bought or reward time is left. Only onRemoveAdsPurchased changes it
     * afterwards, and only to true; the value is passed to every new controller in initWithParams.
     */
    boolean removeAdsActive;
    protected AppInfo appInfo;
    protected AdConfig adConfig;
    protected AdController.StyleListener adCallback;
    /**
     * Copied onto each new controller just before load() in initWithParams. Setting it later does
     * not reach the current controller from this class.
     */
    public boolean adsAllowed = false;
    public boolean started = false;
    /**
     * When true, no interstitial holder is built and the update splash is never shown.
     */
    private boolean lightMode = false;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public AdManager(Application application, Activity activity, String placementId,
                     boolean lightMode, String nativeUnitId,
                     AdConfig adConfig, AppInfo appInfo,
                     AdEventListener listener,
                     AdController.StyleOption style,
                     String privacyPolicyUrl, String publisherId,
                     CampaignPopup.Callback styleCallback,
                     AdController.StyleListener adCallback) {


        Log.i("MY_DEBUG","GestionPub");
        this.adCallback = adCallback;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.publisherId = publisherId;
        this.application = application;
        this.activity = activity;
        this.placementId = placementId;
        this.adConfig = adConfig;
        Log.i("MY_DEBUG_REWARD", "GestionApp.bddParam.isAdsRemoved=" + adConfig.isAdsRemoved());
        Log.i("MY_DEBUG_REWARD", "GestionApp.bddParam.getTimeLeftRemoveAdsReward=" + adConfig.getTimeLeftRemoveAdsReward());

        // Example: ads not bought but 3600 reward time units left gives 3600 > 0, so the flag is
        // true and the update splash is suppressed.
        this.removeAdsActive = adConfig.isAdsRemoved() || adConfig.getTimeLeftRemoveAdsReward() > 0;
        this.lightMode = lightMode;

        this.appInfo = appInfo;
        this.eventListener = listener;

        // Starts from the params stored in adConfig. The popup checks and the interstitial
        // callback use it until initWithParams replaces it.
        params = adConfig.getParams();
        if(!lightMode) {
            // The callback reads the params field when it runs, not when it is built, so it sees
            // values set later by initWithParams.
            interstitial = createInterstitial(params, removeAdsActive, new BaseViewHolder.ViewHolderCallback() {
                @Override
                public void onRequestDisplayInter() {
                    Log.i("MY_DEBUG_G_PUB", "GestionApp:onRequestDisplayInter param.INTER_ACTIVATE=" + params.INTER_ACTIVATE + " bddParam.getNbLaunch() >= param.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER=" + (adConfig.getNbLaunch() >= params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER));
                    try {
                        // Skips the ad and lets the holder go on when there is no controller yet,
                        // interstitials are off, or there are too few launches. Example: a minimum
                        // of 3 and 2 launches gives 2 < 3, so proceed() is called.
                        if (adProvider == null || !params.INTER_ACTIVATE || adConfig.getNbLaunch() < params.NB_LAUNCH_MIN_FOR_DISPLAYING_INTER) {
                            interstitial.proceed();
                        } else {
                            if (!params.hasAtLaunchGlobal()) {
                                interstitial.proceed();
                            } else {
                                // If showInterAtLaunch returns true, proceed() is not called here;
                                // the controller's onInterLoaded and onInterNotAvailable callbacks
                                // decide when the holder goes on.
                                if (!adProvider.showInterAtLaunch()) {
                                    interstitial.proceed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure still lets the holder go on, so start-up is not left waiting
                        // on an ad.
                        interstitial.proceed();
                    }
                }

                @Override
                public void onClosed() {
                    // In full mode this is the only path into startupFlow.
                    startupFlow();
                }
            });
            interstitial.start();
        }else{
            // Runs before the loaders are created and before adConfig.registerLaunch() at the end
            // of the constructor, so its schedule checks see the launch count from before that
            // call.
            startupFlow();
        }

        nativeLoader = new BannerAdLoader(activity, placementId, nativeUnitId);

        rewardManager = new RewardManager(activity, placementId, nativeUnitId);
        // Both outcomes rebuild the controller. On error the stored params are reused and
        // onParamsUpdated is not called.
        rewardManager.setListener(new RewardManager.Listener() {
            @Override
            public void onError(String error) {
                initWithParams(adConfig.getParams());
            }
            @Override
            public void onLoaded(ParamGestionApp params) {
                initWithParams(params);
                eventListener.onParamsUpdated(params);
            }
        });

        // Runs last in the constructor, after the interstitial or startupFlow has already been
        // triggered.
        adConfig.registerLaunch();
    }

    // -----------------------------------------------------------------------
    // Subclass hooks
    // -----------------------------------------------------------------------

    /** Return the identifier passed to the splash update overlay. */
    public abstract String getAdUnitId();

    /** Return the layout resource ID passed to the splash update overlay. */
    public abstract int getSplashLogoId();

    /** Return the root view ID used by the splash update overlay. */
    public abstract int getSplashViewId();

    /** Create the ad controller specific to this app type. */
    public abstract AdController createAdController();

    /**
     * Create the interstitial ViewHolder for this app type.
     * The callback receives {@code onRequestDisplayInter()} and {@code onClosed()}.
     */
    public abstract BaseViewHolder createInterstitial(ParamGestionApp params, boolean removeAdsActive,
                                                  BaseViewHolder.ViewHolderCallback callback);

    /** Create the campaign popup view for this app type. */
    public abstract CampaignView createCampaignView(Campagne campaign);

    // -----------------------------------------------------------------------
    // Static helpers
    // -----------------------------------------------------------------------

    public static void requestBatteryExemption(Activity context) {
        // Asks the system to exempt this app's package from battery optimisation. The result comes
        // back to the given activity with request code 128, and any exception is printed and
        // swallowed.
        Log.i("MY_DEBUG", "android.os.Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        try {
            Analytics.logEvent("BATTERY_OPTIMIZATIONS_popup_open");
            Log.i("M_DEBUG", "BATTERY_OPTIMIZATIONS_popup_open");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isIgnoringBattery(Activity context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    // -----------------------------------------------------------------------
    // Internal logic
    // -----------------------------------------------------------------------

    private void startupFlow() {
        // The update splash does not take part in the one-prompt choice below. Rating wins over
        // remove-ads, and remove-ads wins over podcast.
        showUpdateSplash();
        if (!showRatingPrompt()) {
            if (!showRemoveAdsPopup()) {
                showPodcastPopup();
            }
        }
        // These run right after the prompts are posted to the UI thread, so a prompt may not have
        // appeared yet when onAdsReady fires.
        started = true;
        eventListener.onAdsReady();
    }

    private void showUpdateSplash() {
        Log.i("MY_DEBUG", "param.UPDATE_APP_SPLASH=" + params.UPDATE_APP_SPLASH);
        // Shown only when ads are not removed, the UPDATE_APP_SPLASH flag is set and the mode is
        // not light.
        if (!removeAdsActive && params.UPDATE_APP_SPLASH && !lightMode) {
            if (updateSplash == null) {
                updateSplash = new UpdateDialog(activity.findViewById(getSplashViewId()),
                        appInfo.getAppName(), appInfo.getAppVersion(),
                        activity, getSplashLogoId(), getAdUnitId());
            }
            updateSplash.show(params.UPDATE_APP_TITRE, params.UPDATE_APP_MESSAGE,
                    params.UPDATE_APP_BUTTON, params.UPDATE_APP_CLOSE,
                    params.UPDATE_APP_NEW_LINK, params.UPDATE_APP_SPLASH_BLOCK);
        }
    }

    private boolean showPodcastPopup() {
        // The podcast prompt is switched off either from the stored settings or when FIRST is 0 or
        // less.
        if (adConfig.isPodcastPopupDisabled()) return false;
        if (params.POPUP_PODCAST_FIRST <= 0) return false;

        // Shows on launch FIRST, then on FIRST+k*RECURRENT for k of 2 or more. With FIRST=3 and
        // RECURRENT=5: launches 3, 13, 18, and so on; 8 is skipped by the <= check. A RECURRENT of
        // 0 shows it on launch FIRST only.
        if (adConfig.getNbLaunch() != params.POPUP_PODCAST_FIRST) {
            if (adConfig.getNbLaunch() <= (params.POPUP_PODCAST_FIRST + params.POPUP_PODCAST_RECURRENT)) return false;
            if (params.POPUP_PODCAST_RECURRENT == 0 || (adConfig.getNbLaunch() - params.POPUP_PODCAST_FIRST) % params.POPUP_PODCAST_RECURRENT != 0) return false;
        }
        // A podcast campaign is also needed, and its link must be non-null and not empty.
        if (params.autopromo_popup_podcast == null) return false;
        if (params.autopromo_popup_podcast.link == null) return false;
        if (params.autopromo_popup_podcast.link.isEmpty()) return false;

        // The popup is shown later on the UI thread, using whatever params hold when it runs.
        activity.runOnUiThread(this::showPodcastPopupNow);
        return true;
    }

    private boolean showRemoveAdsPopup() {
        // Skipped when the popup is disabled, ads are bought, any reward timestamp is recorded
        // (non-zero), REMOVE_ADS is off or FIRST is 0 or less.
        if (adConfig.isRemoveAdsPopupDisabled()) return false;
        if (adConfig.isAdsRemoved()) return false;
        if (adConfig.getRemoveAdsRewardTimestampMax() != 0L) return false;
        if (!params.REMOVE_ADS) return false;
        if (params.REMOVE_ADS_FIRST <= 0) return false;

        // Example: FIRST=2 and RECURRENT=4. Launch 6 fails because 6 <= 2+4, launch 10 passes
        // because 10 > 6 and (10-2)%4 == 0, and launch 14 passes the same way.
        if (adConfig.getNbLaunch() != params.REMOVE_ADS_FIRST) {
            if (adConfig.getNbLaunch() <= (params.REMOVE_ADS_FIRST + params.REMOVE_ADS_RECURRENT)) return false;
            if (params.REMOVE_ADS_RECURRENT == 0 || (adConfig.getNbLaunch() - params.REMOVE_ADS_FIRST) % params.REMOVE_ADS_RECURRENT != 0) return false;
        }

        // Reaches the listener as onInterstitialReady through showRemoveAdsNow.
        activity.runOnUiThread(this::showRemoveAdsNow);
        return true;
    }

    private boolean showRatingPrompt() {
        // Also posted to the UI thread. Returning true stops startupFlow from trying the
        // remove-ads and podcast prompts.
        if (!shouldShowRating()) return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventListener.showRating();
            }
        });
        return true;
    }

    /**
     * Same schedule and the same FIRST of 0 or less to turn it off. It is also called from
     * initWithParams to pass the flag to the controller.
     */
    private boolean shouldShowRating() {
        // A finished rating turns the prompt off for good. Example: FIRST=4 and RECURRENT=3 show
        // it on launches 4, 10 and 13; launch 7 fails because 7 <= 4+3.
        if (adConfig.isRatingDone()) return false;
        if (params.RATING_FIRST <= 0) return false;
        if (adConfig.getNbLaunch() != params.RATING_FIRST) {
            if (adConfig.getNbLaunch() <= (params.RATING_FIRST + params.RATING_RECURRENT)) return false;
            if (params.RATING_RECURRENT == 0 || (adConfig.getNbLaunch() - params.RATING_FIRST) % params.RATING_RECURRENT != 0) return false;
        }
        return true;
    }

    /**
     * Runs on every RewardManager result, so a new controller is created each time and the old one
     * is destroyed first.
     */
    private void initWithParams(ParamGestionApp p) {
        Log.i("MY_DEBUG", "gestionApp.init=" + p);
        Log.i("MY_DEBUG", "gestionApp.init.p.SUB_ADS=" + p.SUB_ADS);
        // Replaces the shared field, so later popup checks and the interstitial callback read the
        // new values.
        params = p;
        if(!lightMode) {
            interstitial.onParamsLoaded();
        }
        // Stores the new params back into adConfig, so the RewardManager error path can reuse
        // them.
        adConfig.setParams(params);

        // The old controller is destroyed before the field is overwritten; the first call finds
        // null and does nothing.
        destroyAds();
        adProvider = createAdController();
        // The rating flag is worked out from the newly set params. The interstitial-active flag is
        // always false in light mode, where there is no holder.
        adProvider.init(
                application,
                activity,
                params,
                shouldShowRating(),
                placementId,
                lightMode,
                removeAdsActive,
                rewardManager.state.value,
                adConfig,
                (!lightMode && interstitial.isActive()),
                new AdController.Listener() {
                    @Override
                    public void onInterDisplayed() {
                        Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterDisplayed");
                        if(!lightMode) {
                            // Tells the holder first, then the listener.
                            interstitial.onInterDisplayed();
                        }
                        eventListener.onInterstitialDisplayed();
                    }
                    @Override
                    public void onAdEvent() {
                    }
                    @Override
                    public void onNativeDisplayed(ObjRecyclerViewAbstract item) {
                        eventListener.onNativeDisplayed(item);
                    }
                    @Override
                    public void onNativeReceived(ObjRecyclerViewAbstract item) {
                        Log.i("MY_DEBUG", "onNativeReceived.bddParam.getRemoveAdsRewardTimestampMax=" + adConfig.getRemoveAdsRewardTimestampMax());
                        // Checks adConfig rather than removeAdsActive, so a native ad reaches the
                        // listener only when ads were not bought and no reward timestamp is
                        // recorded.
                        if (!adConfig.isAdsRemoved() && adConfig.getRemoveAdsRewardTimestampMax() == 0L) {
                            eventListener.onNativeReceived(item);
                        }
                    }
                    @Override
                    public void onInterLoaded(boolean displayWhenLoaded) {
                        Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterLoaded");
                        if(!lightMode) {
                            // Marks the holder as loaded. If the controller will not display the
                            // ad on load, the holder goes on at once.
                            interstitial.onInterLoaded();
                        }
                        if (!lightMode && !displayWhenLoaded) {
                            interstitial.proceed();
                        }
                    }
                    @Override
                    public void onInterNotAvailable() {
                        Log.i("MY_DEBUG", "gestionApp.gestionPub.onInterNotAvaliable");
                        if(!lightMode) {
                            // With no interstitial available the holder goes on, so onClosed and
                            // startupFlow can still run.
                            interstitial.proceed();
                        }
                    }
                    @Override
                    public void onClickNative() {
                        eventListener.onClickNative();
                    }
                },
                null,
                new AdController.SetupListener() {
                },
                (Campagne campagne) -> {
                    // Campaign views come from the subclass hook.
                    return createCampaignView(campagne);
                }, privacyPolicyUrl, publisherId, appInfo, null
        );

        // Set before load() so the new controller starts with the current consent value.
        adProvider.adsAllowed = adsAllowed;
        adProvider.load();
        // Sent after each rebuild, so the listener may get it several times.
        eventListener.onConsentEnabled(params.NOTRE_GRPD_V2.ENABLED);
    }

    // -----------------------------------------------------------------------
    // Public accessors
    // -----------------------------------------------------------------------

    public ParamGestionApp getParamsOrDefault(){
        // Each call returns a new default object while params is null; nothing is cached.
        if(params == null){
            return new ParamGestionApp();
        }
        return params;
    }

    // -----------------------------------------------------------------------
    // Delegation wrappers
    // -----------------------------------------------------------------------

    private void showPodcastPopupNow() {
        // Reads params when it runs on the UI thread, so it uses the field's current value.
        eventListener.showCampaignPopup(params.autopromo_popup_podcast);
    }

    private void showRemoveAdsNow() {
        eventListener.onInterstitialReady();
    }

    /**
     * A refresh result flows back through the listener set in the constructor and triggers a full
     * controller rebuild.
     */
    public void reloadRewards() { rewardManager.refresh(); }

    public void onAdsReady() {}

    public void onAdsNotShown() {
    }

    public void onRemoveAdsPurchased() {
        // Does not rerun startupFlow. The new flag reaches later controllers through
        // initWithParams, and the current one is told through removeAds().
        removeAdsActive = true;
        if(adProvider != null){
            adProvider.removeAds();
        }
    }

    public void destroyAds() {
        // Keeps the reference after destroy(); initWithParams replaces it right after its call.
        if(adProvider != null) {
            adProvider.destroy();
        }
    }

    public List getNativeAds() {
        if(adProvider != null){
            return adProvider.getNativeAds();
        }
        // Gives an empty raw list before the first controller exists.
        return new ArrayList();
    }

}
