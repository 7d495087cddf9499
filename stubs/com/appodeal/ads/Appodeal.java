// Stand-in for the Appodeal ad SDK's entry point, com.appodeal.ads.Appodeal (SDK not served): serves plain ads, one interstitial (a full-screen view over the activity) and a few native ads.
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 3, NATIVE = 512;
    /** Native ads arrive this long after initialize, as from a network. */
    static final long NATIVE_DELAY_MS = 2000;
    static final int NATIVE_COUNT = 3;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialCallbacks interstitialCallbacks;
    private static NativeCallbacks nativeCallbacks;
    private static boolean interstitialLoaded;
    private static List<NativeAd> nativeAds = new ArrayList<>();

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** Loads the given ad types afresh; the callbacks set before this call hear the results. */
    public static void initialize(Activity activity, String appKey, int adTypes) {
        interstitialLoaded = false;
        nativeAds = new ArrayList<>();
        InterstitialCallbacks inter = interstitialCallbacks;
        NativeCallbacks natives = nativeCallbacks;
        if ((adTypes & INTERSTITIAL) != 0 && inter != null) {
            handler.post(() -> {
                interstitialLoaded = true;
                inter.onInterstitialLoaded(false);
            });
        }
        if ((adTypes & NATIVE) != 0 && natives != null) {
            // This load always succeeds after a fixed delay; the SDK can also report a failed
            // native load.
            handler.postDelayed(() -> {
                for (int i = 1; i <= NATIVE_COUNT; i++) {
                    nativeAds.add(new NativeAd("Sponsored app " + i, "A plain ad served by the ad stand-in.", "Install"));
                }
                natives.onNativeLoaded();
            }, NATIVE_DELAY_MS);
        }
    }

    public static boolean isLoaded(int adType) {
        // Only the interstitial can report loaded; the SDK also reports loaded native ads.
        return adType == INTERSTITIAL && interstitialLoaded;
    }

    /** Shows the loaded interstitial over the activity: a solid colour, the word "Ad" and a close button. */
    public static boolean show(Activity activity, int adType) {
        if (adType != INTERSTITIAL || !interstitialLoaded) return false;
        interstitialLoaded = false;
        InterstitialCallbacks callbacks = interstitialCallbacks;
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.rgb(26, 35, 126));
        ad.setClickable(true);
        TextView word = new TextView(activity);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setTextSize(48);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            ((ViewGroup) ad.getParent()).removeView(ad);
            if (callbacks != null) callbacks.onInterstitialClosed();
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** Hands out up to count of the loaded native ads. */
    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>(nativeAds.subList(0, Math.min(count, nativeAds.size())));
    }
}
