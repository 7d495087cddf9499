// Stand-in for Appodeal's com.appodeal.ads.NativeAd (SDK not served): a plain native ad's texts.
package com.appodeal.ads;

/**
 * Appodeal's NativeAd also gives a rating and image assets.
 */
public class NativeAd {
    private final String title, description, callToAction;

    NativeAd(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
