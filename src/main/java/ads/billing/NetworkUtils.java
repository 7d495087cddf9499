/*
 * Answers connectivity questions from ConnectivityManager's active network info, keeping the
 * latest application context in a static field so getInfo can run without being given one.
 */
package ads.billing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    static Context appContext;

    static NetworkInfo active(Context ctx) {
        // Every call overwrites the shared context, falling back to ctx itself when it has no
        // application context.
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, from a missing service or no active network, counts as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context ctx) {
        NetworkInfo info = active(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context ctx) {
        return isConnected(ctx);
    }

    /**
     * Active network description for the bug report, through the app context given to Analytics.init
     * (or last seen by isOnline/isConnected).
     */
    public static String getInfo() {
        if (appContext == null) return "unknown";
        NetworkInfo info = active(appContext);
        return info == null ? "offline" : info.getTypeName() + (info.isConnected() ? " connected" : " disconnected");
    }
}
