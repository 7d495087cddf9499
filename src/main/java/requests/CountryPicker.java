/*
 * Fetches the country list off the main thread and delivers it, or an error message, to one
 * listener on the main thread.
 */
package requests;

import com.radios.radiolib.objet.TabPays;

import app.radio.LogoUploader;
import net.ResourceLoader;

/**
 * Fetches the country list for the settings country chooser.
 */
public class CountryPicker {
    public interface CountryPickerListener {
        void onError(String s);

        void onResult(TabPays tabPays);
    }

    LogoUploader api;
    CountryPickerListener listener;

    public CountryPicker(LogoUploader api) {
        this.api = api;
    }

    public void setListener(CountryPickerListener l) {
        listener = l;
    }

    public void execute() {
        // If the listener is null when the result arrives, the result is dropped. A null error
        // means success, even if the list is null.
        ResourceLoader.background(api::getCountries, (tab, error) -> {
            if (listener == null) return;
            if (error != null) listener.onError(error);
            else listener.onResult(tab);
        });
    }
}
