/*
 * Holds one FirebaseAnalytics instance, set by init, which also hands the application context to
 * NetworkUtils.
 */
package ads.billing;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static event logging over Firebase Analytics; events before init are dropped.
 */
public class Analytics {
    private static FirebaseAnalytics analytics;

    public static void init(Context context, String userId, String userProperty) {
        analytics = FirebaseAnalytics.getInstance(context);
        // Gives NetworkUtils.getInfo a context before any connectivity check has run.
        NetworkUtils.appContext = context.getApplicationContext();
    }

    public static void logEvent(String name) {
        if (analytics != null) {
            analytics.logEvent(name, null);
        }
    }
}
