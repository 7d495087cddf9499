/*
 * Sends a suggested radio through the activity's API client, without blocking the caller, and
 * reports the new id or a failure to one listener.
 */
package app.radio;

import com.brivano.canada.MainActivity;

import net.ResourceLoader;

/**
 * Sends a radio suggestion to the API; the listener hears back on the main thread.
 */
public class RadioAdder {
    MainActivity activity;
    Listener listener;

    public interface Listener {
        void onSuccess(String id);

        void onError();
    }

    public RadioAdder(MainActivity activity) {
        this.activity = activity;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void add(String title, String author, String streamUrl, String website, String countryCode, String categoryId) {
        LogoUploader api = activity.apiClient;
        // The listener field is read when the result arrives, so whichever listener is set at that
        // moment is told. If none is set, the result is dropped.
        ResourceLoader.background(() -> api.addRadio(title, author, streamUrl, website, countryCode, categoryId), (id, error) -> {
            if (listener == null) return;
            if (error != null) listener.onError();
            else listener.onSuccess(id);
        });
    }
}
