/*
 * Shows an app-rating prompt with three answers. Rating saves the done flag and opens the store
 * page. Later only logs. Never saves the done flag without opening anything. Each answer is logged
 * through Analytics, and the activity's banners are refreshed when the dialog appears and again
 * when it closes.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.brivano.canada.MainActivity;
import com.brivano.canada.R;

import ads.billing.Analytics;

/**
 * App-rating prompt. Rating or refusing is saved (AdConfig.isRatingDone) so the launch prompt
 * does not return; ratingNative opens the store app instead of the store web page.
 */
public class RatingDialog {
    private final MainActivity activity;
    private final boolean ratingNative;
    private AlertDialog dialog;

    public RatingDialog(MainActivity activity, boolean ratingNative) {
        this.activity = activity;
        this.ratingNative = ratingNative;
    }

    public void show() {
        Analytics.logEvent("rating_show");
        // A fresh dialog is built on every show(), replacing the previous reference.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.ads_rating_title, activity.getAppLabel()))
                .setMessage(R.string.ads_rating_message)
                .setPositiveButton(R.string.ads_rating_rate, (d, w) -> rate())
                .setNegativeButton(R.string.ads_later, (d, w) -> Analytics.logEvent("rating_later"))
                .setNeutralButton(R.string.ads_never, (d, w) -> {
                    activity.appSettings.setRatingDone(true);
                    Analytics.logEvent("rating_never");
                })
                .create();
        dialog.setOnDismissListener(d -> activity.updateBanners());
        activity.popup = dialog;
        dialog.show();
        activity.updateBanners();
    }

    /**
     * Saves the done flag and logs before launching the store, so both hold even if the launch
     * throws. A failure such as no handler for the market scheme is only printed.
     */
    private void rate() {
        activity.appSettings.setRatingDone(true);
        Analytics.logEvent("rating_rate");
        // The chosen prefix gets the app's package name appended, giving the store details link
        // for this app.
        String base = ratingNative ? "market://details?id=" : "https://play.google.com/store/apps/details?id=";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(base + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
