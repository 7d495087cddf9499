package adload;

import android.app.Activity;
import android.util.Log;

/**
 * Banner/native ad unit setup for the ad network; no network is linked, so nothing is requested.
 */
public class BannerAdLoader {
    /**
     * Only logs the native unit id; the activity and placement id are not kept.
     */
    public BannerAdLoader(Activity activity, String placementId, String nativeUnitId) {
        Log.i("MY_DEBUG", "BannerAdLoader unit=" + nativeUnitId + " (no ad network)");
    }
}
