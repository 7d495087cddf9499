package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;

import util.Typefaces;

/**
 * Row of a network native ad: its views are handed to the ad network's NativeAdView.
 */
public class BaseNativeAdHolder extends BaseViewHolder2 {
    protected Activity activity;
    protected NativeIconView icon;
    protected TextView title, description, callToAction;
    protected View media, adChoices;
    protected NativeAdView nativeAdView;

    public BaseNativeAdHolder(Activity activity, View view, NativeIconView icon, TextView title, TextView description,
                              TextView callToAction, View media, View adChoices, NativeAdView nativeAdView) {
        super(view);
        this.activity = activity;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.media = media;
        this.adChoices = adChoices;
        this.nativeAdView = nativeAdView;
    }

    /** Binds the row's views to the NativeAdView; it stays empty until showAd. */
    public void loadAd(int type, Typefaces typefaces) {
        title.setTypeface(typefaces.getPrimary());
        description.setTypeface(typefaces.getSecondary());
        callToAction.setTypeface(typefaces.getPrimary());
        // The views are handed over here. registerView in showAd then fills them.
        nativeAdView.setTitleView(title);
        nativeAdView.setDescriptionView(description);
        nativeAdView.setCallToActionView(callToAction);
        nativeAdView.setNativeIconView(icon);
        // Detaches any ad bound before, so the row stays empty until showAd.
        nativeAdView.unregisterView();
    }

    /** Shows the network's ad in the row's views. */
    public void showAd(NativeAd ad) {
        // Expects loadAd to have handed over the views first.
        nativeAdView.registerView(ad);
    }
}
