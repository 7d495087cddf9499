// Stand-in for Appodeal's com.appodeal.ads.InterstitialCallbacks (SDK not served): what the interstitial stand-in reports.
package com.appodeal.ads;

/**
 * Appodeal's interface also has failed-to-load, shown and clicked callbacks.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialClosed();
}
