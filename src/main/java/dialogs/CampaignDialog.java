/*
 * Builds a campaign popup once, in the constructor, and shows it on demand. The positive button
 * follows the campaign through RadioCampaignView.open(). The negative button only closes the
 * popup. The neutral button saves the opt-out and logs it. show() logs the display, records the
 * dialog in activity.popup, then displays it.
 */
package dialogs;

import android.app.AlertDialog;

import com.brivano.canada.MainActivity;
import com.brivano.canada.R;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import ads.billing.Analytics;
import app.radio.RadioCampaignView;

/**
 * Podcast campaign popup; "never" is saved (AdConfig.isPodcastPopupDisabled).
 */
public class CampaignDialog {
    private final MainActivity activity;
    private final AlertDialog dialog;

    public CampaignDialog(MainActivity activity, Campagne campagne) {
        this.activity = activity;
        RadioCampaignView view = new RadioCampaignView(campagne, activity, activity.typefaces);
        dialog = new AlertDialog.Builder(activity)
                .setView(view.getView())
                .setPositiveButton(campagne.bouton.isEmpty() ? activity.getString(R.string.ads_campaign_open) : campagne.bouton, (d, w) -> view.open())
                .setNegativeButton(R.string.ads_later, null)
                .setNeutralButton(R.string.ads_never, (d, w) -> {
                    activity.appSettings.setPodcastPopupDisabled(true);
                    Analytics.logEvent("campaign_never");
                })
                .create();
        // Dismissal by any button or by cancelling calls updateBanners, mirroring the call show()
        // makes once the dialog is up.
        dialog.setOnDismissListener(d -> activity.updateBanners());
    }

    public void show() {
        Analytics.logEvent("campaign_show");
        activity.popup = dialog;
        dialog.show();
        activity.updateBanners();
    }
}
