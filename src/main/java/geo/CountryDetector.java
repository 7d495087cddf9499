/*
 * Fetches the API's country list off the main thread and delivers either the list or an error
 * message to a single listener on the main thread.
 */
package geo;

import com.radios.radiolib.objet.TabPays;

import app.radio.LogoUploader;
import net.ResourceLoader;

/**
 * Loads the API's country list; the caller matches it against the device locale.
 */
public class CountryDetector {
    public interface Listener {
        void onCountriesLoaded(TabPays tabPays);

        void onError(String s);
    }

    LogoUploader api;
    Listener listener;

    public CountryDetector(LogoUploader api) {
        this.api = api;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void detect() {
        // The listener is read when the result arrives, not when detect() is called. If none is
        // set by then, the result is dropped. A null error means success, even if the list itself
        // came back null.
        ResourceLoader.background(api::getCountries, (tab, error) -> {
            if (listener == null) return;
            if (error != null) listener.onError(error);
            else listener.onCountriesLoaded(tab);
        });
    }
}
