// Stand-in for Appodeal's com.appodeal.ads.NativeCallbacks (SDK not served): reports that native ads were loaded.
package com.appodeal.ads;

/**
 * Appodeal's interface also has failure and click callbacks.
 */
public interface NativeCallbacks {
    void onNativeLoaded();
}
