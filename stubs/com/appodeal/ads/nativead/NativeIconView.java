// Stand-in for Appodeal's com.appodeal.ads.nativead.NativeIconView (SDK not served): an empty icon container.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeIconView extends FrameLayout {
    public NativeIconView(Context context) { super(context); }
    public NativeIconView(Context context, AttributeSet attrs) { super(context, attrs); }
}
