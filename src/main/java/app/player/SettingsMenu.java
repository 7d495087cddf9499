/*
 * Builds the settings menu from an inflated view. The constructor looks up each row and attaches a
 * click handler that usually logs an analytics event, then acts through the activity: opening
 * other screens or dialogs, toggling notifications, starting share, email or system-settings
 * intents, or billing. Country and theme choices go through list dialogs that write to
 * activity.appSettings and update dependent views. A theme change relaunches the app and exits the
 * process. updateRowVisibility(true) recomputes the rows whose state can change outside the app
 * each time the menu opens, and updateRowVisibility(false) hides the whole menu, which several
 * handlers do after acting.
 */
package app.player;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.canada.MainActivity;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import app.ads.AdManager;
import app.ui.BottomMenu;
import settings.NotifySettings;
import requests.CountryPicker;
import requests.NotificationToggle;
import res.StringIds;
import res.ViewIds;
import ads.billing.Analytics;
import ads.billing.NetworkUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsMenu {

    View root;

    MainActivity activity;

    public RelativeLayout payRow;

    RelativeLayout consentRow;
    RelativeLayout shareRow;
    RelativeLayout ratingRow;
    RelativeLayout podcastRow;
    RelativeLayout privacyRow;
    RelativeLayout allowNotificationRow;
    RelativeLayout batteryRow;
    RelativeLayout bugReportRow;

    RelativeLayout countryRow;

    RelativeLayout themeRow;

    RelativeLayout notificationRow;
    TextView notificationState;
    NotificationToggle toggleListener;

    RelativeLayout addRow;

    TextView themeText;
    TextView countryText;

    Campagne campaign;
    /**
     * Array shown by the most recent country dialog; onCountrySelected indexes into it, so the
     * tapped position and this array always line up.
     */
    Pays[] shownCountries;

    public SettingsMenu(final View root, final MainActivity activity) {
        this.activity = activity;
        this.root = root;

        // An empty listener makes the root clickable, so taps on the menu background are consumed
        // instead of reaching views behind it.
        this.root.setOnClickListener(v -> {

        });

        // The notification settings object is built from the device id and a notification name
        // string, then wrapped in the NotificationToggle that setNotificationEnabled receives on
        // each toggle.
        NotifySettings notifySettings = new NotifySettings(activity,
                activity.appSettings.getDeviceId(activity),
                activity.getString(StringIds.notificationName));

        this.toggleListener = new NotificationToggle(notifySettings);

        this.notificationRow = (RelativeLayout) root.findViewById(ViewIds.notificationRow);
        this.notificationState = root.findViewById(ViewIds.notificationState);
        // The label starts from the stored flag, not from the system notification permission.
        this.notificationState.setText(activity.appSettings.isNotificationEnabled() ? "ON" : "OFF");

        this.notificationRow.setOnClickListener(v -> toggleNotifications(activity, v));

        this.privacyRow = (RelativeLayout) this.root.findViewById(ViewIds.privacyRow);
        this.countryRow = (RelativeLayout) this.root.findViewById(ViewIds.countryRow);
        this.themeRow = (RelativeLayout) this.root.findViewById(ViewIds.themeRow);
        this.addRow = (RelativeLayout) this.root.findViewById(ViewIds.addRow);

        this.themeText = this.root.findViewById(ViewIds.statusText);

        this.countryText = this.root.findViewById(ViewIds.countryText);

        this.payRow = (RelativeLayout) this.root.findViewById(ViewIds.payRow);
        this.consentRow = (RelativeLayout) this.root.findViewById(ViewIds.consentRow);
        this.shareRow = (RelativeLayout) this.root.findViewById(ViewIds.shareRow);
        this.ratingRow = (RelativeLayout) this.root.findViewById(ViewIds.ratingRow);
        this.podcastRow = (RelativeLayout) this.root.findViewById(ViewIds.podcastRow);

        this.allowNotificationRow = (RelativeLayout) root.findViewById(ViewIds.allowNotificationRow);
        this.allowNotificationRow.setOnClickListener(v -> onAllowNotifications(activity, v));

        this.batteryRow = (RelativeLayout) root.findViewById(ViewIds.batteryRow);
        this.batteryRow.setOnClickListener(v -> onBatteryOptimisation(activity, v));

        this.ratingRow.setOnClickListener(v -> onRatingClicked(activity, v));
        this.shareRow.setOnClickListener(v -> onShareClicked(activity, v));

        this.privacyRow.setOnClickListener(v -> {
            Analytics.logEvent("menu_open_privacy");
            activity.bottomPanel.setScreen(BottomMenu.Screen.PRIVACY);
        });
        this.consentRow.setOnClickListener(v -> {

            Analytics.logEvent("menu_open_consent");
            activity.appManager.adProvider.showConsentForm();
        });

        this.bugReportRow = (RelativeLayout) root.findViewById(ViewIds.bugReportRow);
        this.bugReportRow.setOnClickListener(v -> {

            Analytics.logEvent("menu_open_report_bug");
            String locale = Locale.getDefault().toString();
            String package_name = activity.getPackageName();
            String sdk = String.valueOf(Build.VERSION.SDK_INT);

            String version;
            try {
                // Looks up this app's own package; a NameNotFoundException is rethrown unchecked.
                version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email.
            i.setDataAndType(Uri.parse("mailto"), "message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            i.putExtra(Intent.EXTRA_TEXT, "");
            // The subject carries package name, version code, default locale, SDK level and
            // network info joined by " - ", for example "Bug report - <package> - 42 - en_US - 33
            // - <network info>".
            i.putExtra(Intent.EXTRA_SUBJECT, "Bug report - " + package_name + " - " + version + " - " + locale + " - " + sdk + " - " + NetworkUtils.getInfo());
            activity.startActivity(Intent.createChooser(i, "Choose an Email client :"));
        });

        this.podcastRow = (RelativeLayout) root.findViewById(ViewIds.podcastRow);
        this.podcastRow.setOnClickListener(v -> onPodcastClicked(activity, v));
        // The podcast row starts hidden; setCampaign shows it only for a non-null campaign.
        this.podcastRow.setVisibility(View.GONE);

        this.payRow.setOnClickListener(v -> {

            Analytics.logEvent("menu_pay");
            activity.inAppBilling.purchase(activity.purchaseItem);

        });

        addRow.setOnClickListener(v -> activity.bottomPanel.setScreen(BottomMenu.Screen.AJOUT));

        this.themeRow.setOnClickListener(this::onThemeClicked);

        this.countryRow.setOnClickListener(this::onCountryClicked);

        this.updateThemeText();

        // Only the exact value "ALL" keeps the country row; otherwise the row is hidden and
        // setCountry is not called, so the country label keeps its layout text.
        if (!activity.getString(StringIds.countryMode).equals("ALL")) {
            this.countryRow.setVisibility(View.GONE);
        } else {
            setCountry(activity.appSettings.getCountry());
        }

    }

    private void onCountrySelected(DialogInterface dialog, int item) {

        // The list can be replaced by a background fetch after the dialog opened, so the tapped
        // index is read from the list the dialog shows.
        if (shownCountries == null || shownCountries.length <= item) {
            return;
        }

        // The chosen Pays is stored, then its CODE is pushed to the search bar flag, the radio
        // adapter (which is refreshed) and the bottom panel label.
        Pays pays = shownCountries[item];
        activity.appSettings.setCountry(pays);
        activity.searchBar.setCountryFlag(pays.CODE);
        activity.radioAdapter.setCountryCode(pays.CODE);
        activity.radioAdapter.refresh();
        activity.bottomPanel.paramLabel.setText(pays.CODE);

        this.setCountry(pays);

        // The location panel, its picker and the city adapter may not exist yet, so each level is
        // checked; filter("") clears any city search so the refreshed list shows in full.
        if (activity.locationPanel != null) {
            if (activity.locationPanel.villePicker != null && activity.locationPanel.villePicker.cityAdapter != null) {
                activity.locationPanel.villePicker.cityAdapter.refresh();
                activity.locationPanel.villePicker.cityAdapter.filter("");

            }
        }

        activity.drawerPanel.refreshAdapter();

    }

    private void onRestartChoice(DialogInterface dialog, int item) {

        // Position 1 is the second entry of openThemeDialog, the alternate theme; position 0
        // stores the default.
        activity.appSettings.setAlternateTheme(item == 1);

        // Restart the app
        Intent mStartActivity = Intent.makeRestartActivityTask(activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent());
        mStartActivity.setPackage(activity.getPackageName());

        activity.startActivity(mStartActivity);
        Runtime.getRuntime().exit(0);

    }

    private void showCountryDialog() {

        ArrayList<CharSequence> things = new ArrayList<>();
        // Names are added in array order, so dialog position i is shownCountries[i].
        Pays[] pays = shownCountries = activity.appSettings.getCountries().PAYS;

        for (Pays p : pays) {
            things.add(p.NOM);
        }
        CharSequence[] items = things.toArray(new CharSequence[things.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialog, item) -> onCountrySelected(dialog, item));
        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * On Android 13 (TIRAMISU) and later, without POST_NOTIFICATIONS permission the system
     * notification settings for this app are opened and the stored flag is left unchanged.
     */
    private void toggleNotifications(MainActivity activity, View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);

                return;

            }
        }

        // Flips the stored flag; the label is then re-read from settings, so it shows whatever
        // value was stored.
        activity.appSettings.setNotificationEnabled(!activity.appSettings.isNotificationEnabled(), toggleListener);
        this.notificationState.setText(activity.appSettings.isNotificationEnabled() ? "ON" : "OFF");

    }

    private void onThemeClicked(View view) {
        openThemeDialog();
    }

    private void onCountryClicked(View view) {

        pickCountry();
    }

    /**
     * Below Android 13 no settings screen opens; the menu is still hidden.
     */
    private void onAllowNotifications(MainActivity activity, View v) {

        Analytics.logEvent("menu_click_allow_notification");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);

        }

        // false hides the whole menu root, not just this row.
        this.updateRowVisibility(false);

    }

    private void onBatteryOptimisation(MainActivity activity, View v) {

        Analytics.logEvent("menu_click_battery_optimisation");
        // AdManager handles the exemption request; the menu is hidden right after it returns.
        AdManager.requestBatteryExemption(activity);
        this.updateRowVisibility(false);

    }

    private void onRatingClicked(MainActivity activity, View v) {

        Analytics.logEvent("menu_click_rating");

        // The menu is hidden before the rating dialog is shown.
        this.updateRowVisibility(false);
        activity.ratingDialog.show();

    }

    private void onShareClicked(MainActivity activity, View v) {

        try {
            Analytics.logEvent("menu_share_app");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.shareText));
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(StringIds.shareTitle)));

            // Reached only if starting the chooser did not throw; on an exception the stack trace
            // is printed and the menu stays open.
            this.updateRowVisibility(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPodcastClicked(MainActivity activity, View v) {
        Analytics.logEvent("menu_click_podcast");

        this.updateRowVisibility(false);
        // The row is visible only after setCampaign received a non-null campaign, so a tap
        // normally passes that campaign.
        activity.showCampaign(campaign);

    }

    public void updateThemeText() {
        if (activity.appSettings.isAlternateTheme()) {
            this.themeText.setText(activity.getString(StringIds.themeAlternate));


        } else {
            this.themeText.setText(activity.getString(StringIds.themeDefault));
        }
    }

    /**
     * Each open recomputes three rows: battery shows until the app ignores battery optimisation,
     * allow-notification shows until POST_NOTIFICATIONS is granted, and consent shows only when
     * the ad provider exists and reports consent as required.
     */
    public void updateRowVisibility(boolean visible) {

        if (visible) {

            this.batteryRow.setVisibility(AdManager.isIgnoringBattery(activity) ? View.GONE : View.VISIBLE);

            this.allowNotificationRow.setVisibility(ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED ? View.GONE : View.VISIBLE);

            this.consentRow.setVisibility((activity.appManager != null && activity.appManager.adProvider != null && activity.appManager.adProvider.isConsentRequired()) ? View.VISIBLE : View.GONE);

            root.setVisibility(View.VISIBLE);

        } else {
            root.setVisibility(View.GONE);
        }

    }

    public void setCampaign(Campagne campaign) {

        this.campaign = campaign;
        this.podcastRow.setVisibility(campaign == null ? View.GONE : View.VISIBLE);
    }

    public void setCountry(Pays pays) {
        // Only updates the label; storing the choice is done by onCountrySelected.
        this.countryText.setText(pays.NOM);
    }

    public void openThemeDialog() {

        ArrayList<CharSequence> things = new ArrayList<>();
        // Entry order matters: onRestartChoice treats position 1 as the alternate theme.
        things.add(activity.getString(StringIds.themeDefault));
        things.add(activity.getString(StringIds.themeAlternate));

        CharSequence[] items = things.toArray(new CharSequence[things.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialog, item) -> onRestartChoice(dialog, item));
        AlertDialog alert = builder.create();

        alert.show();
    }

    public void pickCountry() {

        // With no cached countries, the list is fetched first and the dialog opens only once the
        // result arrives; onError is empty, so a failed fetch shows nothing.
        if (activity.appSettings.getCountries().PAYS.length == 0) {
            CountryPicker countryPicker = new CountryPicker(activity.apiClient);
            countryPicker.setListener(new CountryPicker.CountryPickerListener() {
                @Override
                public void onError(String s) {

                }

                @Override
                public void onResult(TabPays tabPays) {
                    activity.appSettings.setCountries(tabPays);
                    showCountryDialog();
                }
            });
            countryPicker.execute();


        } else {
            // With a cached list, the dialog opens right away and a fetch refreshes the cache in
            // the background; the refresh changes only appSettings, so the open dialog keeps
            // indexing shownCountries and the new list is used next time.
            showCountryDialog();
            CountryPicker countryPicker = new CountryPicker(activity.apiClient);
            countryPicker.setListener(new CountryPicker.CountryPickerListener() {
                @Override
                public void onError(String s) {

                }

                @Override
                public void onResult(TabPays tabPays) {
                    activity.appSettings.setCountries(tabPays);

                }
            });
            countryPicker.execute();


        }
    }


}
