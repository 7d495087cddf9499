/*
 * Builds the popup view for one campaign. It inflates campaign_view, fills it from the Campagne,
 * applies the three AppInfo typefaces and makes the link open the campaign.
 */
package app.radio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import ads.billing.AppInfo;
import promo.CampaignView;

/**
 * The podcast campaign popup content of this app: image, title, message (campaign texts or
 * the app's defaults) and the campaign link.
 */
public class RadioCampaignView extends CampaignView {
    private final AppInfo appInfo;

    public RadioCampaignView(Campagne campagne, Activity activity, AppInfo appInfo) {
        super(campagne, activity);
        this.appInfo = appInfo;
    }

    @Override
    protected View createView() {
        // Inflated with a null parent, so layout params are left for the popup that shows the view
        // to decide.
        View v = LayoutInflater.from(activity).inflate(R.layout.campaign_view, null);
        TextView title = v.findViewById(R.id.ads_campaign_title);
        TextView message = v.findViewById(R.id.ads_campaign_message);
        TextView link = v.findViewById(R.id.ads_campaign_link);
        ImageView image = v.findViewById(R.id.ads_campaign_image);
        // An empty title or message keeps the text already in the inflated layout.
        if (!campagne.titre.isEmpty()) title.setText(campagne.titre);
        if (!campagne.message.isEmpty()) message.setText(campagne.message);
        // Glide loads the image into the view; with no image URL the view is removed from the
        // layout so it leaves no blank space.
        if (!campagne.image.isEmpty()) Glide.with(activity).load(campagne.image).into(image);
        else image.setVisibility(View.GONE);
        title.setTypeface(appInfo.getBold());
        message.setTypeface(appInfo.getRegular());
        link.setTypeface(appInfo.getSecondary());
        link.setText(campagne.link);
        // A tap on the link calls open() from CampaignView.
        link.setOnClickListener(x -> open());
        return v;
    }
}
