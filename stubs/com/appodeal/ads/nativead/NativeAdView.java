// Stand-in for Appodeal's com.appodeal.ads.nativead.NativeAdView (SDK not served): a plain container that shows a registered native ad's title, description, call to action and a plain icon in the views given to it.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;

public class NativeAdView extends FrameLayout {
    private View titleView, descriptionView, callToActionView;
    private NativeIconView iconView;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTitleView(View v) { titleView = v; }
    public void setDescriptionView(View v) { descriptionView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setNativeIconView(NativeIconView v) { iconView = v; }

    /** Fills the given views from the ad and shows the view. */
    public void registerView(NativeAd ad) {
        ((TextView) titleView).setText(ad.getTitle());
        ((TextView) descriptionView).setText(ad.getDescription());
        ((TextView) callToActionView).setText(ad.getCallToAction());
        iconView.removeAllViews();
        // Draws a plain colored block where Appodeal shows the ad's icon image.
        View icon = new View(getContext());
        icon.setBackgroundColor(Color.rgb(255, 143, 0));
        iconView.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
    }

    /** No ad is registered: the view stays empty and hidden. */
    public void unregisterView() { setVisibility(GONE); }
}
