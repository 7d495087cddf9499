/*
 * Fetches a region's categories off the main thread and hands the result or an error message to
 * one callback on the main thread.
 */
package loader;

import com.radios.radiolib.objet.Categories;

import app.radio.LogoUploader;
import net.ResourceLoader;

/**
 * Loads the categories of a country.
 */
public class CategoryLoader {
    public interface CategoryCallback {
        void onLoaded(Categories categories);

        void onError(String message);
    }

    LogoUploader api;
    CategoryCallback callback;

    public CategoryLoader(LogoUploader api) {
        this.api = api;
    }

    public void setCallback(CategoryCallback cb) {
        callback = cb;
    }

    public void load(String regionCode) {
        // If no callback is set when the result arrives, it is dropped. Otherwise a non-null error
        // goes to onError and anything else goes to onLoaded.
        ResourceLoader.background(() -> api.getCategories(regionCode), (categories, error) -> {
            if (callback == null) return;
            if (error != null) callback.onError(error);
            else callback.onLoaded(categories);
        });
    }
}
