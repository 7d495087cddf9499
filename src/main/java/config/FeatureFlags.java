/*
 * Shared instance whose keyboard-open check forwards to the INSTANCE of keyboard.FeatureFlags.
 */
package config;

import android.app.Activity;

public class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();

    public boolean isKeyboardOpen(Activity activity) {
        return keyboard.FeatureFlags.INSTANCE.isKeyboardOpen(activity);
    }
}
