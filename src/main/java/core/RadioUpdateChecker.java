/*
 * check runs the API call in the background through ResourceLoader and gives the listener one of
 * three outcomes. These are an error message, the text "unchanged" when the API returns no radio,
 * or a JsonData holding just the updated radio. The API client is built once, with the app key
 * read from the shared settings.
 */
package core;

import android.content.Context;

import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.UneRadio;

import app.radio.LogoUploader;
import app.radio.PrefsStore;
import net.ResourceLoader;

/**
 * Asks the API whether a radio that failed to play has changed; an updated radio comes back as a one-radio list.
 */
public class RadioUpdateChecker {
    public interface Listener {
        void onRadioUpdated(JsonData update);

        void onError(String message);
    }

    LogoUploader api;
    Listener listener;

    public RadioUpdateChecker(Context ctx, String apiUrl) {
        api = new LogoUploader(ctx, apiUrl, new PrefsStore(new PrefsFactory(ctx).create()).getAppKey(ctx));
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void check(UneRadio current) {
        ResourceLoader.background(() -> api.checkRadio(current), (radio, error) -> {
            // With no listener set, the result is dropped.
            if (listener == null) return;
            if (error != null) listener.onError(error);
            else if (radio == null) listener.onError("unchanged");
            else {
                JsonData update = new JsonData();
                update.RADIOS.add(radio);
                listener.onRadioUpdated(update);
            }
        });
    }
}
