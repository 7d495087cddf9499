/*
 * Binds one placeholder ad row. loadAd sets the fonts, puts the subclass defaults and the
 * placeholder's text and action label into the views, and hides the media and ad-choice views.
 * Clicks on the row or its button go to the placeholder's open. Subclasses pass the views through
 * the constructor and give the defaults through the two abstract methods.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.billing.Analytics;
import ads.billing.EmptyStatePlaceholder;
import util.Typefaces;

/**
 * Ad row filled from its placeholder: no network ad comes to this slot, so it shows the
 * subclass's default title and icon with the placeholder's text and action.
 */
public abstract class BaseAdHolder extends BaseViewHolder2 {
    protected Activity activity;
    protected EmptyStatePlaceholder placeholder;
    protected ImageView icon;
    protected View adChoices;
    protected TextView title, description, callToAction;
    protected View media;
    protected RelativeLayout container, innerContainer;

    public BaseAdHolder(Activity activity, View view, EmptyStatePlaceholder placeholder, ImageView icon, View adChoices,
                        TextView title, TextView description, TextView callToAction, View media,
                        RelativeLayout container, RelativeLayout innerContainer) {
        super(view);
        this.activity = activity;
        this.placeholder = placeholder;
        this.icon = icon;
        this.adChoices = adChoices;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.media = media;
        this.container = container;
        this.innerContainer = innerContainer;
    }

    public abstract String getDefaultTitle();

    public abstract int getDefaultIcon();

    /** Fills the row; the alternative type shows no description. */
    public void loadAd(int type, Typefaces typefaces) {
        // The primary face goes to the title and the call to action, the secondary face to the
        // description.
        title.setTypeface(typefaces.getPrimary());
        description.setTypeface(typefaces.getSecondary());
        callToAction.setTypeface(typefaces.getPrimary());
        title.setText(getDefaultTitle());
        icon.setImageResource(getDefaultIcon());
        description.setText(placeholder.text);
        // Holder views are reused across rows, so visibility is set both ways each time.
        description.setVisibility(type == BaseRadioAdapter.TYPE_ALT_AD ? View.GONE : View.VISIBLE);
        callToAction.setText(placeholder.action);
        // Only media and adChoices are checked for null, so every other view must be given.
        if (media != null) media.setVisibility(View.GONE);
        if (adChoices != null) adChoices.setVisibility(View.GONE);
        innerContainer.setVisibility(View.VISIBLE);
        container.setOnClickListener(v -> {
            Analytics.logEvent("list_ad_click");
            placeholder.open();
        });
        // The button repeats the container click, so either one logs list_ad_click and opens the
        // link once.
        callToAction.setOnClickListener(v -> container.performClick());
    }
}
