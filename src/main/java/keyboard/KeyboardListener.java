/*
 * Receives true when the soft keyboard becomes visible, false when hidden.
 */
package keyboard;

public interface KeyboardListener {
    void onVisibilityChanged(boolean isOpen);
}
