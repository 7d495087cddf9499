package com.radios.radiolib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.brivano.canada.R;
import com.radios.radiolib.objet.EmissionOuRadio;

import ads.billing.Analytics;
import ads.billing.InAppBillingManager;
import app.ads.AdManager;
import app.ads.BaseRadioAdapter;

/**
 * Base activity of the radio apps: player, billing and popup handles plus the hooks the app fills.
 */
public abstract class MyMainActivity extends AppCompatActivity {
    public BasePlayerHelper playerManager;
    /** The dialog showing now, if any (banners hide while it shows). */
    public Dialog popup;
    public InAppBillingManager billingManager;
    /** The remove-ads menu, built on first use by dialogs.BillingChecker. */
    public AlertDialog menu;
    /** What the remove-ads purchase buys. */
    public String purchaseItem = "remove_ads";

    public abstract String getAppLabel();

    public abstract void onEmissionSelected(EmissionOuRadio emission);

    public abstract Typeface getRegularTypeface();

    public abstract Typeface getBoldTypeface();

    public abstract void clearCache();

    public abstract void updateBanners();

    public abstract AdManager getAppManager();

    public abstract BaseRadioAdapter getListAdapter();

    public abstract int getScreenMode();

    public abstract int getIconRes();

    public abstract String getShareText();

    public abstract String getContactText();

    /** Asks the user to exempt the app from battery optimisation, once the root view is laid out. */
    public void showBatteryDialog(int rootViewId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ads_battery_title)
                .setMessage(R.string.ads_battery_message)
                .setPositiveButton(R.string.ads_battery_allow, (d, w) -> AdManager.requestBatteryExemption(this))
                .setNegativeButton(R.string.ads_later, (d, w) -> Analytics.logEvent("BATTERY_OPTIMIZATIONS_later"))
                .create();
        // Banners refresh again when the dialog goes away.
        dialog.setOnDismissListener(d -> updateBanners());
        // Set before showing so updateBanners sees the dialog as the current popup.
        popup = dialog;
        // Posted to the root view so the dialog shows after layout; banners refresh once it is up.
        findViewById(rootViewId).post(() -> {
            dialog.show();
            updateBanners();
        });
    }

    public void openMoreApps() {
        Analytics.logEvent("more_apps");
        // With no app for the URI startActivity throws; the error is only printed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ads_more_apps_uri))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The ad style changed: redraw the list rows and banners. */
    public void refreshStyle() {
        // Rows rebind first, then banners follow the new style.
        getListAdapter().notifyDataSetChanged();
        updateBanners();
    }

    /** The list rows were rebuilt. */
    public void handleListEvent() {
        updateBanners();
    }
}
