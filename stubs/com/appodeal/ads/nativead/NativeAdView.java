// Stand-in for Appodeal's com.appodeal.ads.nativead.NativeAdView (SDK not served): a plain container with no ad to show.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View titleView, descriptionView, callToActionView;
    private NativeIconView iconView;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTitleView(View v) { titleView = v; }
    public void setDescriptionView(View v) { descriptionView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setNativeIconView(NativeIconView v) { iconView = v; }

    /** No ad is registered: the view stays empty and hidden. */
    public void unregisterView() { setVisibility(GONE); }
}
