/*
 * Drives Appodeal for one activity. init only stores the settings. load registers the interstitial
 * and native callbacks, initializes the SDK and queues a placeholder row. showInterAtLaunch shows
 * the interstitial now or defers it to the loaded callback. Native rows live in nativeAds, which
 * callers read by reference through getNativeAds. The removeAds flag makes load and both callbacks
 * return early. Consent comes from a three-button dialog that only sets adsAllowed.
 */
package adstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;
import com.brivano.canada.R;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import ads.billing.AdConfig;
import ads.billing.Analytics;
import ads.billing.AppInfo;
import app.ads.BaseRadioAdapter;
import campaign.CampaignPopup;
import promo.CampaignView;

/**
 * Ad controller: consent, launch interstitial and list ad rows, served by the ad network
 * (Appodeal). A list ad slot holds the app's own placeholder row until native ads arrive.
 * Subclasses give the view ids the ad styling fills.
 */
public abstract class AdController {
    /**
     * How many native ads are asked of Appodeal.getNativeAds each time the native callback fires.
     */
    static final int NATIVE_ADS = 3;

    public interface Listener {
        void onInterDisplayed();

        void onAdEvent();

        void onNativeDisplayed(ObjRecyclerViewAbstract item);

        void onNativeReceived(ObjRecyclerViewAbstract item);

        void onInterLoaded(boolean displayWhenLoaded);

        void onInterNotAvailable();

        void onClickNative();
    }

    public interface SetupListener {
        default void onSetupDone() {
        }
    }

    public interface StyleListener {
        void onStyleChanged();
    }

    /** Optional styling choice for the ad rows (none is defined by the app). */
    public static class StyleOption {
    }

    public interface CampaignFactory {
        CampaignView create(Campagne campagne);
    }

    /**
     * Changed only by the consent dialog buttons; starts false.
     */
    public boolean adsAllowed = false;
    protected String commId;
    protected StyleListener styleListener;
    protected Activity activity;
    protected ParamGestionApp params;
    protected boolean lightMode, removeAds, interstitialActive;
    protected Listener listener;
    protected SetupListener setupListener;
    protected String privacyPolicyUrl, placementId;
    /**
     * interRequested is fixed by load; showInterWhenLoaded is set when showInterAtLaunch finds the
     * interstitial not ready yet.
     */
    private boolean interRequested, showInterWhenLoaded;
    /**
     * Holds AdRow and NativeAdRow objects and is handed out by reference, so a caller sees later
     * changes.
     */
    private final List nativeAds = new ArrayList();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog consentDialog;

    public AdController(String commId, StyleListener styleListener) {
        this.commId = commId;
        this.styleListener = styleListener;
    }

    public abstract int getTitleStyleId();

    public abstract int getSubtitleStyleId();

    public abstract int getIconStyleId();

    /**
     * Must run before load, which reads the activity, params, listener and setupListener stored
     * here.
     */
    public void init(Application application, Activity activity, ParamGestionApp params, boolean showRating,
                     String placementId, boolean lightMode, boolean removeAds, int rewardState, AdConfig adConfig,
                     boolean interstitialActive, Listener listener, StyleOption style, SetupListener setupListener,
                     CampaignFactory campaignFactory, String privacyPolicyUrl, String publisherId, AppInfo appInfo,
                     CampaignPopup.Callback popupCallback) {
        this.activity = activity;
        this.params = params;
        this.lightMode = lightMode;
        this.removeAds = removeAds;
        this.interstitialActive = interstitialActive;
        this.listener = listener;
        this.setupListener = setupListener;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.placementId = placementId;
    }

    /**
     * Requests the launch interstitial (when the parameters make it active) and the native ads;
     * the list ad slot gets the placeholder row meanwhile. Results arrive on the main thread.
     */
    public void load() {
        if (removeAds) return;
        // Example: lightMode false, interstitialActive true and INTER_ACTIVATE true give true,
        // which adds INTERSTITIAL to the initialize flags below.
        interRequested = !lightMode && interstitialActive && params.INTER_ACTIVATE;
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                // The SDK may still report a load after removeAds, so the flag is checked again
                // here.
                if (removeAds) return;
                listener.onInterLoaded(showInterWhenLoaded);
                if (showInterWhenLoaded) showInterAtLaunch();
            }

            @Override
            public void onInterstitialClosed() {
                listener.onInterDisplayed();
            }
        });
        Appodeal.setNativeCallbacks(() -> {
            if (removeAds) return;
            // Clearing first drops the placeholder row and any earlier native rows, so each
            // callback replaces the list rather than adding to it.
            nativeAds.clear();
            for (NativeAd ad : Appodeal.getNativeAds(NATIVE_ADS)) {
                BaseRadioAdapter.NativeAdRow row = new BaseRadioAdapter.NativeAdRow(ad);
                nativeAds.add(row);
                listener.onNativeReceived(row);
            }
        });
        // The callbacks are registered above, before initialize starts loading.
        Appodeal.initialize(activity, placementId, Appodeal.NATIVE | (interRequested ? Appodeal.INTERSTITIAL : 0));
        // The placeholder row is listed at once; the native callback clears it later.
        BaseRadioAdapter.AdRow row = new BaseRadioAdapter.AdRow(BaseRadioAdapter.TYPE_AD);
        nativeAds.add(row);
        // Posted, so the listener hears of the row and setup ends only after load has returned on
        // the main thread.
        handler.post(() -> {
            listener.onNativeReceived(row);
            setupListener.onSetupDone();
        });
    }

    /**
     * Shows the launch interstitial, at once when loaded or else once it loads (the interstitial
     * reports onInterDisplayed when the user closes it). False when none is coming.
     */
    public boolean showInterAtLaunch() {
        if (removeAds || !interRequested) return false;
        // When ready, returns Appodeal.show's result; otherwise the flag below makes
        // onInterstitialLoaded call back here, when isLoaded will be true.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) return Appodeal.show(activity, Appodeal.INTERSTITIAL);
        showInterWhenLoaded = true;
        return true;
    }

    /**
     * Leaves the SDK alone; later callbacks and load return early on the flag.
     */
    public void removeAds() {
        removeAds = true;
        nativeAds.clear();
        if (styleListener != null) styleListener.onStyleChanged();
    }

    public void destroy() {
        // Cancels the posted row notice and setup callback if load ran just before.
        handler.removeCallbacksAndMessages(null);
        if (consentDialog != null) consentDialog.dismiss();
    }

    public List getNativeAds() {
        return nativeAds;
    }

    public boolean isConsentRequired() {
        // Reads params, so it needs init to have run first.
        return params.NOTRE_GRPD_V2.ENABLED;
    }

    /** Asks for personalised-ads consent; the answer sets adsAllowed. */
    public void showConsentForm() {
        // Closing the dialog without pressing a button leaves adsAllowed unchanged.
        consentDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ads_consent_title)
                .setMessage(R.string.ads_consent_message)
                .setPositiveButton(R.string.ads_consent_accept, (d, w) -> {
                    adsAllowed = true;
                    Analytics.logEvent("consent_accept");
                })
                .setNegativeButton(R.string.ads_consent_decline, (d, w) -> {
                    adsAllowed = false;
                    Analytics.logEvent("consent_decline");
                })
                .setNeutralButton(R.string.ads_privacy, (d, w) -> {
                    try {
                        // A failure to start the view intent is only logged.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .create();
        consentDialog.show();
    }
}
