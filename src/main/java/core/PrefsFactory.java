/*
 * Opens the app's private settings file, named after the package with a "_settings" suffix:
 * package "com.example.app" gives "com.example.app_settings". Every caller with any Context of the
 * app therefore gets the same preferences.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsFactory {
    Context context;

    public PrefsFactory(Context context) {
        this.context = context;
    }

    public SharedPreferences create() {
        return context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
    }
}
