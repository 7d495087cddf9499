/*
 * Exercises ads, start-up popups and billing end to end under Robolectric. The app runs against a
 * local stub API server whose parameters the tests change through its admin path, and against a
 * BillingClient whose purchases the tests record and clear. Launch counts are written straight
 * into the app's preferences. Helpers read the screen: ad rows in the radio adapter, the
 * interstitial close button, the current popup's text and how many battery dialogs were shown.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ads.billing.AdConfig;
import ads.billing.AppInfo;
import ads.billing.InAppBillingManager;
import app.ads.AdManager;
import app.ads.BaseRadioAdapter;
import app.radio.MainScreen;
import app.tabs.TabItem;
import res.ViewIds;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {

    /**
     * Runs before and after every test. Closing old activities comes first so queued work lays out
     * no stale window; then the server reset and purchase clear give each test a blank state.
     */
    @Before
    @After
    public void resetServerAndPurchases() throws Exception {
        AppDriver.closeActivities();
        StubApiServer.start();
        admin("reset", null);
        BillingClient.clearPurchases();
    }

    @Test
    public void campaignDueAtThisLaunchShowsWithPodcastTabAndRatingAnswerIsKept() throws Exception {
        // Campaign due at launch 3 (POPUP_PODCAST_FIRST), interstitial at launch once 2 launches
        // are reached, update splash on: the test checks these appear one after another, not
        // together.
        admin("params", "{\"UPDATE_APP_SPLASH\":true,\"UPDATE_APP_TITRE\":\"New version\",\"POPUP_PODCAST_FIRST\":3,\"POPUP_PODCAST_RECURRENT\":5,\"autopromo_popup_podcast\":"
                + "{\"link\":\"https://policy.example/privacy_policy.html\",\"titre\":\"Pod\",\"message\":\"Hear\",\"image\":\"\",\"bouton\":\"\"},"
                + "\"INTER_ACTIVATE\":true,\"INTER_AT_LAUNCH\":true,\"NB_LAUNCH_MIN_FOR_DISPLAYING_INTER\":2}");
        // Two stored launches; after this start the count reads 3, the campaign's first launch.
        setLaunches(2);
        MainActivity a = AppDriver.start();
        // The interstitial comes first, and the campaign must still be absent while it is up.
        AppDriver.waitFor(() -> adClose(a) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.interstitial_root).getVisibility());
        assertTrue(a.campaignDialog == null);
        adClose(a).performClick();
        // Closing the ad lets the due campaign fill the popup.
        AppDriver.waitFor(() -> "Pod".equals(popupText(a, R.id.ads_campaign_title)));
        assertEquals(null, adClose(a));
        // One battery dialog on this start; the later starts must not raise the count.
        assertEquals(1, batteryDialogs());
        assertTrue(a.campaignDialog != null);
        assertEquals(3, a.appSettings.getNbLaunch());
        assertEquals(View.GONE, a.findViewById(R.id.interstitial_root).getVisibility());
        // The update splash stays visible, titled from UPDATE_APP_TITRE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.splash_view).getVisibility());
        assertEquals("New version", ((TextView) a.findViewById(R.id.ads_update_title)).getText().toString());
        // With the podcast campaign params, the podcast tabs include PODCAST and the podcast row
        // is visible.
        assertTrue(tags(a).contains("PODCAST"));
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.podcastRow).getVisibility());

        // Rating is now due from launch 4, and interstitials are off so no ad covers the rating
        // popup.
        admin("params", "{\"RATING_FIRST\":4,\"RATING_RECURRENT\":1,\"INTER_ACTIVATE\":false}");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        String rating = b.getString(R.string.ads_rating_message);
        AppDriver.waitFor(() -> rating.equals(popupText(b, android.R.id.message)));
        ((AlertDialog) b.popup).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.waitFor(() -> b.appSettings.isRatingDone());

        // Counter moved back; the checks below show that the kept answer stops the rating from
        // returning and that no campaign or second battery dialog appears.
        setLaunches(3);
        MainActivity c = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitFor(() -> c.appManager.started && c.appManager.adProvider != null);
        // An always-true condition just runs the looper once more, giving late popups a chance
        // before the negative checks.
        AppDriver.waitFor(() -> true);
        assertNotEquals(rating, popupText(c, android.R.id.message));
        assertTrue(c.campaignDialog == null);
        assertEquals(1, batteryDialogs());
    }

    @Test
    public void adRowsSitAmongRadiosAndOpenTheFallbackLink() {
        MainActivity a = AppDriver.start();
        // The adapter reports the ad type before the RecyclerView binds it, so the two conditions
        // are waited for separately.
        AppDriver.waitFor(() -> adRows(a).contains(4));
        RecyclerView list = a.findViewById(ViewIds.radio_list);
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(4) != null);
        View row = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(a.getString(R.string.adFallbackText), ((TextView) row.findViewById(ViewIds.adDescription)).getText().toString());
        // Exactly one ad row among the loaded radios, at position 4.
        assertEquals(Arrays.asList(4), adRows(a));
        row.findViewById(ViewIds.adCallToAction).performClick();
        assertEquals(a.getString(R.string.ads_more_apps_uri), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void removeAdsUnpaidGrantsNothingAndARecordedPurchaseRemovesAdsAtNextStart() {
        MainActivity a = AppDriver.start();
        // Waits for a known price and for ads in the list, because the pay dialog shows the price
        // and the test later checks that ads remain.
        AppDriver.waitFor(() -> a.billingManager.getPriceMicros() > 0 && !adRows(a).isEmpty());
        RecyclerView list = a.findViewById(ViewIds.radio_list);
        // Position 4 must be bound to a sponsored ad, not just any row, before paying.
        AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(4) != null
                && ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(ViewIds.adTitle)).getText().toString().startsWith("Sponsored app"));
        a.settingsMenu.payRow.performClick();
        assertTrue(a.menu.isShowing());
        // The pay dialog message ends with a newline and the price text.
        assertTrue(popupText(a, android.R.id.message).endsWith("\n$2.99"));
        a.menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flow ends with the log line for billing result 1 and records nothing, so ads and the
        // pay row stay.
        AppDriver.waitFor(() -> ShadowLog.getLogsForTag("DEBUG_MY_INAPP").stream().anyMatch(l -> l.msg.equals("onPurchasesUpdated.billingResult=1")));
        assertFalse(a.appSettings.hasRemovedAds());
        assertFalse(adRows(a).isEmpty());
        assertEquals(View.VISIBLE, a.settingsMenu.payRow.getVisibility());

        // The owned purchase is picked up by the next activity start, which must drop every ad row
        // and hide the pay row.
        BillingClient.recordPurchase(BillingClient.ProductType.INAPP, "remove_ads");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitFor(() -> b.appSettings.hasRemovedAds() && b.appManager.adProvider != null && b.radioAdapter.getItemCount() > 0);
        // Three more seconds of looper time let any delayed ad insertion show up before asserting
        // that none exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(adRows(b).isEmpty());
        assertEquals(View.GONE, b.settingsMenu.payRow.getVisibility());
    }

    @Test
    public void launchScheduleIsFirstThenFirstPlusKRecurrentOnePopupPerStartInOrder() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ParamGestionApp p = new ParamGestionApp();
        p.POPUP_PODCAST_FIRST = 3;
        p.POPUP_PODCAST_RECURRENT = 5;
        p.autopromo_popup_podcast = new Campagne();
        p.autopromo_popup_podcast.link = "https://policy.example/";
        List<Integer> due = new ArrayList<>();
        for (int n = 0; n <= 24; n++) {
            if (startPopup(act, p, n, false).equals("campaign")) due.add(n);
        }
        // With FIRST 3 and RECURRENT 5, the due launches in 0..24 are 3, 13, 18 and 23: launch 8
        // is skipped, the first repeat is 3 + 2×5, then every 5.
        assertEquals(Arrays.asList(3, 13, 18, 23), due);

        // At launch 13 campaign and remove-ads are both due; one popup per start, and remove-ads
        // wins.
        p.REMOVE_ADS_FIRST = 13;
        p.REMOVE_ADS_RECURRENT = 5;
        assertEquals("removeAds", startPopup(act, p, 13, false));
        p.RATING_FIRST = 13;
        // Rating, not yet done and also due at 13, wins over both.
        assertEquals("rating", startPopup(act, p, 13, false));
        // Once rating is done, the slot falls back to remove-ads.
        assertEquals("removeAds", startPopup(act, p, 13, true));

        // A FIRST of 0 turns each popup off, so no launch in 0..24 asks for anything.
        p.REMOVE_ADS_FIRST = 0;
        p.POPUP_PODCAST_FIRST = 0;
        p.RATING_FIRST = 0;
        p.RATING_RECURRENT = 0;
        for (int n = 0; n <= 24; n++) {
            assertEquals("", startPopup(act, p, n, false));
        }

        // a recurrence of 0 shows the popup once
        p.POPUP_PODCAST_FIRST = 3;
        p.POPUP_PODCAST_RECURRENT = 0;
        due.clear();
        for (int n = 0; n <= 24; n++) {
            if (startPopup(act, p, n, true).equals("campaign")) due.add(n);
        }
        assertEquals(Arrays.asList(3), due);
    }

    @Test
    public void billingGrantsOnlyTheOwnedRemoveOrSubProductAndFormatsPrices() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder log = new StringBuilder();
        billing(act, log);
        assertEquals("missing", log.toString());
        BillingClient.recordPurchase(BillingClient.ProductType.INAPP, "other_item");
        log.setLength(0);
        billing(act, log);
        assertFalse(log.toString().contains("purchased"));
        BillingClient.recordPurchase(BillingClient.ProductType.SUBS, "sub_ads");
        log.setLength(0);
        billing(act, log);
        assertTrue(log.toString().contains("purchased"));
        assertFalse(log.toString().contains("missing"));
        BillingClient.clearPurchases();
        BillingClient.recordPurchase(BillingClient.ProductType.INAPP, "remove_ads");
        log.setLength(0);
        InAppBillingManager b = billing(act, log);
        assertTrue(log.toString().startsWith("purchased"));

        ParamGestionApp p = new ParamGestionApp();
        log.setLength(0);
        // Default params report info loaded and keep the one-time product, so the /month suffix is
        // left off its $2.99 price.
        b.checkRemoveOrSubAds(p);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("info", log.toString());
        assertFalse(b.isSubscription());
        assertEquals("$2.99", b.getPriceText("/month", true));
        // With false the number is cut from its currency, and the factor scales it: 2.99 × 0.5 =
        // 1.495, returned as 1.5.
        assertEquals("2,99", b.formatPrice("2,99 $", false, 1));
        assertEquals("1.5", b.formatPrice("$2.99", false, 0.5));
        // SUB_ADS switches to the subscription: $0.99 with /month appended, and formatPrice with
        // true and factor 1 returns a text that already carries its period unchanged.
        p.SUB_ADS = true;
        b.checkRemoveOrSubAds(p);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isSubscription());
        assertEquals("$0.99/month", b.getPriceText("/month", true));
        assertEquals("0,99 € / mois", b.formatPrice("0,99 € / mois", true, 1));
    }

    /**
     * Builds a manager whose callbacks append to the log, then idles the main looper so the first
     * purchase query has reported before returning.
     */
    private static InAppBillingManager billing(Activity act, StringBuilder log) {
        InAppBillingManager b = new InAppBillingManager(act, new InAppBillingManager.AdsCallback() {
            public void onAdsInfoLoaded() { log.append("info"); }
            public void onAdsPurchased() { log.append("purchased"); }
            public void onSubscriptionMissing() { log.append("missing"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    /** Runs AdManager's start-up flow (light mode: no launch screen) at launch n; returns the popup asked for. */
    private static String startPopup(Activity act, ParamGestionApp params, int n, boolean ratingDone) {
        StringBuilder shown = new StringBuilder();
        // In-memory AdConfig: ads never removed, launch count starting at n, rating flag fixed by
        // the caller.
        AdConfig config = new AdConfig() {
            int launches = n;
            public boolean isAdsRemoved() { return false; }
            public long getTimeLeftRemoveAdsReward() { return 0; }
            public long getRemoveAdsRewardTimestampMax() { return 0; }
            public ParamGestionApp getParams() { return params; }
            public void setParams(ParamGestionApp p) { }
            public int getNbLaunch() { return launches; }
            public void registerLaunch() { launches++; }
            public boolean isPodcastPopupDisabled() { return false; }
            public boolean isRemoveAdsPopupDisabled() { return false; }
            public boolean isRatingDone() { return ratingDone; }
        };
        // Every popup request is appended, so two requests in one start would read as joined names
        // such as campaignrating and fail the equality checks.
        new MainScreen(act.getApplication(), act, "key", true, "unit", config, new AppInfo(act.getAssets()), new AdManager.AdEventListener() {
            public void onAdsReady() { }
            public void onInterstitialDisplayed() { }
            public void onNativeDisplayed(ObjRecyclerViewAbstract o) { }
            public void onNativeReceived(ObjRecyclerViewAbstract o) { }
            // Requests arriving through onInterstitialReady are recorded as removeAds.
            public void onInterstitialReady() { shown.append("removeAds"); }
            public void showCampaignPopup(Campagne c) { shown.append("campaign"); }
            public void showRating() { shown.append("rating"); }
            public void onParamsUpdated(ParamGestionApp p) { }
            public void onConsentEnabled(boolean enabled) { }
            public void onClickNative() { }
        }, null, null);
        return shown.toString();
    }

    private static List<Integer> adRows(MainActivity a) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < a.radioAdapter.getItemCount(); i++) {
            int type = a.radioAdapter.getItemViewType(i);
            // Positive view types other than TYPE_LIST_END count as ad rows; types 0 and below are
            // not counted.
            if (type > 0 && type != BaseRadioAdapter.TYPE_LIST_END) rows.add(i);
        }
        return rows;
    }

    /** The close button of an interstitial shown over the activity, or null. */
    private static View adClose(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        // Only the last child of the content frame is searched, because the interstitial is added
        // on top.
        content.getChildAt(content.getChildCount() - 1).findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        // With a single child, the app's own layout, this returns null even if that child has a
        // Close text.
        return content.getChildCount() > 1 && !found.isEmpty() ? found.get(0) : null;
    }

    private static long batteryDialogs() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.ads_battery_message);
        // Counts every alert dialog shown so far in the test whose message is the battery prompt
        // text.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
    }

    private static List<String> tags(MainActivity a) {
        List<String> tags = new ArrayList<>();
        for (TabItem t : a.podcastList.tabAdapter.tabs) tags.add(t.getTag());
        return tags;
    }

    private static String popupText(MainActivity a, int id) {
        // Null while no popup shows, so waitFor keeps polling until one appears.
        if (a.popup == null || !a.popup.isShowing()) return null;
        TextView t = a.popup.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static void setLaunches(int n) {
        // Writes to the app's <package>_settings file with commit, which finishes before
        // returning, so the next activity reads the new count.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_settings", 0)
                .edit().putInt("nb_launch", n).commit();
    }

    /**
     * Calls the stub server's admin path: a POST with the JSON when one is given, a plain GET
     * otherwise; any status but 200 fails the test.
     */
    static void admin(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.streams.example/api/admin/" + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        // Closing the stream releases the connection for the next call.
        c.getInputStream().close();
    }
}
