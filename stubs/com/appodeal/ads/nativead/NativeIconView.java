// Stand-in for Appodeal's com.appodeal.ads.nativead.NativeIconView (SDK not served): the container that NativeAdView puts a plain icon in.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeIconView extends FrameLayout {
    public NativeIconView(Context context) { super(context); }
    public NativeIconView(Context context, AttributeSet attrs) { super(context, attrs); }
}
