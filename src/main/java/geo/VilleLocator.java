/*
 * Asks the API, off the main thread, for the city nearest to a position within one country. The
 * result or an error message reaches the callback on the main thread.
 */
package geo;

import com.radios.radiolib.objet.Ville;

import app.radio.LogoUploader;
import net.ResourceLoader;

/**
 * Maps a position to the nearest city of the country known to the API.
 */
public class VilleLocator {
    public interface LocationCallback {
        void onError(String error);

        void onVilleFound(Ville ville);
    }

    LogoUploader api;
    String countryCode;
    LocationCallback callback;

    public VilleLocator(LogoUploader api, String countryCode) {
        this.api = api;
        this.countryCode = countryCode;
    }

    public void setCallback(LocationCallback cb) {
        callback = cb;
    }

    public void locate(String latitude, String longitude) {
        // The coordinates are parsed inside the background job. A malformed value such as "abc",
        // or a comma decimal such as "45,5", throws NumberFormatException there, and its message
        // arrives through onError rather than escaping locate().
        ResourceLoader.background(() -> api.getNearestCity(countryCode, Double.parseDouble(latitude), Double.parseDouble(longitude)), (ville, error) -> {
            if (callback == null) return;
            if (error != null) callback.onError(error);
            else callback.onVilleFound(ville);
        });
    }
}
