/*
 * Checks the settings menu and the panels it opens against a stub HTTP API. These are the
 * add-radio form, the privacy policy, notification and theme rows, and the rows that open system
 * screens or dialogs. Tests change private fields with ReflectionHelpers, for example the API base
 * URL or a static context, to force failures or fresh setups. Results sent to the API are read
 * back as JSON from the stub's endpoints, and waitFor polls until asynchronous work shows up. One
 * test turns stub admin params on for its run and switches them off again in a finally block, so
 * later tests see the default.
 */
package com.brivano.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URL;
import java.security.Permission;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ads.billing.NetworkUtils;
import app.ui.BottomMenu;
import res.ColorRes;
import res.ImagePlaceholder;
import res.StringIds;
import res.ViewIds;
import stubapi.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFormTest {

    /**
     * Runs after every test so activities started through AppDriver are closed before the next
     * test.
     */
    @After
    public void closeActivities() {
        AppDriver.closeActivities();
    }

    @Test
    public void addRadioFormRefusesEmptyTitleThenSendsTheRadio() throws Exception {
        // a form-data load that failed is asked again at the next show
        MainActivity a = AppDriver.start();
        // The real base URL is saved so it can be restored once the failing load has run.
        String api = ReflectionHelpers.getField(a.apiClient, "apiUrl");
        ReflectionHelpers.setField(a.apiClient, "apiUrl", api + "missing/");
        openFormOn(a);
        // Waits until the loader's loading flag clears, meaning the failed request has finished.
        AppDriver.waitFor(() -> !(boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(a.addRadioPanel, "radioDataLoader"), "loading"));
        ReflectionHelpers.setField(a.apiClient, "apiUrl", api);
        // With the URL restored, reopening the form must request the data again and fill both
        // spinners beyond their prompt item.
        openFormOn(a);
        AppDriver.waitFor(() -> ((Spinner) a.findViewById(ViewIds.countrySpinner)).getCount() > 1
                && ((Spinner) a.findViewById(ViewIds.categorySpinner)).getCount() > 1);
        View f = a.findViewById(ViewIds.menu_panel);
        // Position 0 of each spinner is a prompt string, so list data starts at position 1.
        assertEquals(a.getString(StringIds.chooseCountry), ((Spinner) f.findViewById(ViewIds.countrySpinner)).getItemAtPosition(0));
        assertEquals(a.getString(StringIds.chooseCategory), ((Spinner) f.findViewById(ViewIds.categorySpinner)).getItemAtPosition(0));
        // Only the title is empty; every other field is valid, so only the title should be marked.
        fill(f, "", "https://radio.example/live", "", true, 1, 2);
        f.findViewById(ViewIds.submitButton).performClick();
        // A refused submit colours the bad field with the error colour and leaves the submit
        // button visible.
        assertEquals(color(a, ColorRes.errorText), textColor(f, ViewIds.titleInput));
        assertEquals(View.VISIBLE, f.findViewById(ViewIds.submitButton).getVisibility());

        // A random name keeps this entry distinct among the radios the stub has already received.
        String name = "Radio " + UUID.randomUUID();
        fill(f, name, "https://radio.example/live", "https://radio.example", true, 1, 2);
        f.findViewById(ViewIds.submitButton).performClick();
        // The button hides while the request is sent and comes back when it ends; waitFor covers
        // that gap.
        assertEquals(View.GONE, f.findViewById(ViewIds.submitButton).getVisibility());
        AppDriver.waitFor(() -> f.findViewById(ViewIds.submitButton).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(StringIds.addRadioSuccess), ShadowToast.getTextOfLatestToast());
        // The stub's admin endpoint lists received radios; the last one is taken as this test's
        // submission.
        JSONArray all = api("api/admin/added").getJSONArray("ADDED");
        JSONObject sent = all.getJSONObject(all.length() - 1);
        JSONObject page = api("api/addpage");
        assertEquals(name, sent.getString("title"));
        assertEquals("https://radio.example/live", sent.getString("stream"));
        // The country was chosen at position 1 and the category at position 2; after the prompt
        // offset they map to PAYS[0] and CATEGORIES[1].
        assertEquals(page.getJSONArray("PAYS").getJSONObject(0).getString("CODE"), sent.getString("country"));
        assertEquals(page.getJSONArray("CATEGORIES").getJSONObject(1).getString("ID"), sent.getString("category"));
    }

    @Test
    public void addRadioValidationMarksEveryBadFieldAtOnce() throws Exception {
        MainActivity a = openForm();
        View f = a.findViewById(ViewIds.menu_panel);
        int error = color(a, ColorRes.errorText);
        // Bad on every field at once: empty title, an ftp stream URL, a website without a scheme,
        // consent unchecked, and both spinners on their prompt.
        fill(f, "", "ftp://radio.example/live", "www.radio.example", false, 0, 0);
        f.findViewById(ViewIds.submitButton).performClick();
        for (int id : new int[]{ViewIds.titleInput, ViewIds.urlInput, ViewIds.websiteInput, ViewIds.consentCheckbox}) {
            assertEquals(error, textColor(f, id));
        }
        // Spinners signal errors through their background drawable rather than a text colour.
        assertEquals(ImagePlaceholder.fieldError, background(f, ViewIds.countrySpinner));
        assertEquals(ImagePlaceholder.fieldError, background(f, ViewIds.categorySpinner));

        // a stream URL under 14 characters fails; an empty website passes
        fill(f, "T", "http://a.b/c", "", true, 1, 1);
        f.findViewById(ViewIds.submitButton).performClick();
        assertEquals(error, textColor(f, ViewIds.urlInput));
        assertEquals(color(a, ColorRes.normalText), textColor(f, ViewIds.titleInput));
        assertEquals(color(a, ColorRes.normalText), textColor(f, ViewIds.websiteInput));
        // A valid consent checkbox has no background at all.
        assertNull(f.findViewById(ViewIds.consentCheckbox).getBackground());
        assertEquals(ImagePlaceholder.fieldNormal, background(f, ViewIds.countrySpinner));
        assertEquals(ImagePlaceholder.fieldNormal, background(f, ViewIds.categorySpinner));
        assertEquals(View.VISIBLE, f.findViewById(ViewIds.submitButton).getVisibility());
    }

    @Test
    public void privacyPanelShowsThePolicyWithLinksAndClosesOrGoesBackToTheForm() throws Exception {
        MainActivity a = AppDriver.start();
        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.privacyRow);
        View panel = a.findViewById(ViewIds.share_panel);
        TextView body = panel.findViewById(ViewIds.bodyText);
        assertEquals(View.VISIBLE, panel.getVisibility());
        AppDriver.waitFor(() -> body.getText().toString().contains("Privacy policy"));
        // Links in the loaded text become URLSpans, and the LinkMovementMethod check below shows
        // they respond to taps.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals("https://appmaker.example/privacy_policy.html", links[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // This button closes the panel.
        panel.findViewById(ViewIds.actionButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        openFormOn(a);
        // Clicking the form's header opens the same privacy panel on top of the form; back then
        // returns to the form and not to the list.
        a.findViewById(ViewIds.menu_panel).findViewById(ViewIds.headerText).performClick();
        assertEquals(BottomMenu.Screen.PRIVACY_AJOUT, a.bottomPanel.getCurrentScreen());
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.onBackPressed();
        assertEquals(BottomMenu.Screen.AJOUT, a.bottomPanel.getCurrentScreen());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.menu_panel).getVisibility());
    }

    @Test
    public void startRegistersTheMessagingTokenWithDeviceAndNotificationSetting() throws Exception {
        MainActivity a = AppDriver.start();
        // getResult is read at once, which assumes the token task is already complete in this
        // setup.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(token.startsWith("fcm-"));
        String device = a.appSettings.getDeviceId(a);
        // Polls the stub's device record until it holds this token with notifications switched on.
        AppDriver.waitFor(() -> token.equals(device(device).optString("TOKEN")) && device(device).optBoolean("NOTIFICATIONS"));
    }

    @Test
    public void notificationRowTogglesTheSettingAtTheApi() throws Exception {
        MainActivity a = AppDriver.start();
        // With the permission granted the row only toggles the setting; without it, rows() below
        // shows it opening system settings instead.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String device = a.appSettings.getDeviceId(a);
        tap(a, ViewIds.paramTab);
        TextView state = a.findViewById(ViewIds.notificationState);
        assertEquals("ON", state.getText().toString());
        tap(a, ViewIds.notificationRow);
        assertEquals("OFF", state.getText().toString());
        // Each toggle updates the label at once, and the device record at the API follows
        // asynchronously.
        AppDriver.waitFor(() -> !device(device).optBoolean("NOTIFICATIONS", true));
        tap(a, ViewIds.notificationRow);
        assertEquals("ON", state.getText().toString());
        AppDriver.waitFor(() -> device(device).optBoolean("NOTIFICATIONS", false));
    }

    @Test
    public void themeRowSavesAlternateThemeAndNextStartIsNight() throws Exception {
        MainActivity a = AppDriver.start();
        // The first start runs in day mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, a.getDelegate().getLocalNightMode());
        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.themeRow);
        // the row restarts the app and ends the process: the exit is turned into an exception here
        SecurityManager old = System.getSecurityManager();
        // checkPermission does nothing so that the old manager can be put back; checkExit throws,
        // so the process exit becomes a catchable SecurityException.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        boolean exited = false;
        try {
            // Item 1 of the theme dialog picks the alternate theme; the code behind it must end in
            // an exit for the test to pass.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // Restored in finally so the stub manager never outlives this test, even if the click
            // throws something else.
            System.setSecurityManager(old);
        }
        assertTrue(exited);
        // Before exiting, the row queued a restart of the main activity; the current activity
        // keeps its white background.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(ViewIds.player_view).getBackground()).getColor());

        // A fresh activity reads the saved choice and starts in night mode, with night bar,
        // background and row text colours.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, next.getDelegate().getLocalNightMode());
        assertEquals(color(next, ColorRes.night_bars), next.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#1E1E1E"), ((ColorDrawable) next.findViewById(ViewIds.player_view).getBackground()).getColor());
        assertEquals(Color.parseColor("#EEEEEE"), textColor(FavouritesLogoTest.rowAt(next, 0), ViewIds.radioName));
    }

    @Test
    public void settingsRowsStartWhatTheirCodeNamesAndShowOnlyTheRowsThatApply() throws Exception {
        StubApiServer.start();
        // Turns the stub's consent param on for this test only; the finally block switches it off
        // even when rows() fails.
        AdsBillingTest.admin("params", "{\"NOTRE_GRPD_V2\":{\"ENABLED\":true}}");
        try {
            rows();
        } finally {
            AdsBillingTest.admin("params", "{\"NOTRE_GRPD_V2\":{\"ENABLED\":false}}");
        }
    }

    private void rows() throws Exception {
        MainActivity a = AppDriver.start();
        // Consent rows depend on the ad provider, which is built asynchronously after the params
        // load.
        AppDriver.waitFor(() -> a.appManager.adProvider != null && a.appManager.adProvider.isConsentRequired());
        View menu = a.findViewById(ViewIds.promo_panel);
        tap(a, ViewIds.paramTab);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With notifications not granted, battery optimisation not ignored and consent required,
        // the rows tied to those three appear.
        for (int id : new int[]{ViewIds.batteryRow, ViewIds.allowNotificationRow, ViewIds.consentRow}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // without the notification permission the on/off row opens the system settings and keeps its state
        tap(a, ViewIds.notificationRow);
        // Without the permission the on/off row cannot change the setting, so it opens the app's
        // notification settings and the label stays "ON".
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("ON", ((TextView) a.findViewById(ViewIds.notificationState)).getText().toString());

        tap(a, ViewIds.allowNotificationRow);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Rows that leave the app close the menu, so it is reopened before each later row.
        assertEquals(View.GONE, menu.getVisibility());

        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.batteryRow);
        Intent battery = shadowOf(a).getNextStartedActivityForResult().intent;
        // Battery exemption is requested for a result, with this app's package as the intent's
        // package: data URI.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS + "package:" + a.getPackageName(), battery.getAction() + battery.getDataString());

        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.shareRow);
        // The share row starts a chooser; the shared text sits in its wrapped EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(StringIds.shareText), share.getStringExtra(Intent.EXTRA_TEXT));

        // the report comes from a start that lists no radio (empty favourites), so no logo has
        // checked the network before
        ListJobsTest.tab(a, "FAVORIS").performClick();
        // Switching to empty favourites leaves no list row to load a logo, so nothing checks the
        // network before the report is built.
        AppDriver.waitFor(() -> AppDriver.listedNames(a).isEmpty());
        // Clearing the static context forces the next activity to set it up again for the network
        // lookup.
        ReflectionHelpers.setStaticField(NetworkUtils.class, "appContext", null);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the host's network, named as a device names it
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow's type name is overwritten so the subject reads "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(b.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        tap(b, ViewIds.paramTab);
        tap(b, ViewIds.bugReportRow);
        Intent mail = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Subject format: package, version code, default locale, SDK level, then network type and
        // state.
        assertEquals("Bug report - " + a.getPackageName() + " - " + a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode
                + " - " + Locale.getDefault() + " - " + Build.VERSION.SDK_INT + " - WIFI connected", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(a, ViewIds.ratingRow);
        assertEquals(a.getString(R.string.ads_rating_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.consentRow);
        assertEquals(a.getString(R.string.ads_consent_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // new params replace the ad controller; the old one is destroyed with its consent form
        android.app.Dialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Reloading replaces the ad controller; the consent dialog closing shows the old
        // controller was destroyed.
        a.appManager.reloadRewards();
        AppDriver.waitFor(() -> !consent.isShowing());

        tap(a, ViewIds.addRow);
        assertEquals(View.GONE, menu.getVisibility());

        // Once the permission and the battery exemption are granted, the two rows that ask for
        // them must hide.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        tap(a, ViewIds.paramTab);
        assertEquals(View.GONE, a.findViewById(ViewIds.batteryRow).getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.allowNotificationRow).getVisibility());
    }

    /**
     * Opens the form on a new activity and waits until both spinners have loaded data past their
     * prompt.
     */
    private static MainActivity openForm() {
        MainActivity a = AppDriver.start();
        openFormOn(a);
        AppDriver.waitFor(() -> ((Spinner) a.findViewById(ViewIds.countrySpinner)).getCount() > 1
                && ((Spinner) a.findViewById(ViewIds.categorySpinner)).getCount() > 1);
        return a;
    }

    private static void openFormOn(MainActivity a) {
        tap(a, ViewIds.paramTab);
        tap(a, ViewIds.addRow);
        // The form panel must be visible before any field is filled.
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.menu_panel).getVisibility());
    }

    /**
     * Fills every form field; country and category are spinner positions, where 0 is the prompt.
     * The author is always "Tester".
     */
    private static void fill(View f, String title, String url, String site, boolean consent, int country, int category) {
        ((EditText) f.findViewById(ViewIds.titleInput)).setText(title);
        ((EditText) f.findViewById(ViewIds.urlInput)).setText(url);
        ((EditText) f.findViewById(ViewIds.websiteInput)).setText(site);
        ((EditText) f.findViewById(ViewIds.authorInput)).setText("Tester");
        ((CheckBox) f.findViewById(ViewIds.consentCheckbox)).setChecked(consent);
        ((Spinner) f.findViewById(ViewIds.countrySpinner)).setSelection(country);
        ((Spinner) f.findViewById(ViewIds.categorySpinner)).setSelection(category);
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int color(MainActivity a, int res) {
        return ContextCompat.getColor(a, res);
    }

    private static int textColor(View f, int id) {
        return ((TextView) f.findViewById(id)).getCurrentTextColor();
    }

    private static int background(View f, int id) {
        // Returns the resource id the view's background drawable was created from.
        return shadowOf(f.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static JSONObject device(String device) {
        // The device id is passed both as the key and as the device parameter.
        return api("api/device?key=" + device + "&device=" + device);
    }


    private static JSONObject api(String path) {
        // The delimiter "\\A" matches only at input start, so next() returns the whole response
        // body as one token.
        try (Scanner s = new Scanner(new URL("https://api.streams.example/" + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        } catch (Exception e) {
            // Checked exceptions are wrapped so the lambdas passed to waitFor can call this
            // directly.
            throw new RuntimeException(e);
        }
    }
}
