/*
 * Wraps the keyboard-visibility library: one call queries the current keyboard state, the other
 * forwards visibility changes to a KeyboardListener.
 */
package keyboard;

import android.app.Activity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    public boolean isKeyboardOpen(Activity activity) {
        return KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(activity);
    }

    public static void setListener(Activity activity, KeyboardListener listener) {
        // The method reference adapts the library's callback to KeyboardListener, so listener
        // itself is the only receiver.
        KeyboardVisibilityEvent.setEventListener(activity, listener::onVisibilityChanged);
    }
}
