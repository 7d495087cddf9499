package requests;

import settings.NotifySettings;

/**
 * Applies an on/off notification choice (PrefsStore.setNotificationEnabled calls apply).
 */
public class NotificationToggle {
    NotifySettings settings;

    public NotificationToggle(NotifySettings settings) {
        this.settings = settings;
    }

    /**
     * Forwards the choice unchanged to NotifySettings.setEnabled.
     */
    public void apply(boolean enabled) {
        settings.setEnabled(enabled);
    }
}
