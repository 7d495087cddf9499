/*
 * Holds a campaign and its activity, creates the campaign view lazily through the subclass, and
 * opens the campaign link with a VIEW intent.
 */
package promo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import ads.billing.Analytics;

/**
 * View shown for a self-promotion campaign; open() follows the campaign link.
 */
public abstract class CampaignView {
    protected Campagne campagne;
    protected Activity activity;
    protected View view;

    public CampaignView(Campagne campagne, Activity activity) {
        this.campagne = campagne;
        this.activity = activity;
    }

    protected abstract View createView();

    public View getView() {
        // createView runs only on the first call, and the same view is returned afterward.
        if (view == null) view = createView();
        return view;
    }

    public void open() {
        // Logged before launching, so it is counted even when the launch fails.
        Analytics.logEvent("campaign_open");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.link)));
        } catch (Exception e) {
            // A link no installed app can handle throws from startActivity and is only printed.
            e.printStackTrace();
        }
    }
}
