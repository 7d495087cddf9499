package web;

import net.ResourceLoader;

/**
 * Downloads the privacy policy HTML; the callback runs on the main thread, failures are only logged.
 */
public class PolicyFetcher {
    public interface Callback {
        void onLoaded(String html);
    }

    ResourceLoader loader;
    Callback callback;

    public PolicyFetcher(ResourceLoader loader) {
        this.loader = loader;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    public void fetch(String url) {
        // The callback field is read when the result arrives, so a callback set after fetch()
        // still receives the HTML. On error the result is dropped.
        ResourceLoader.background(() -> loader.fetch(url), (html, error) -> {
            if (error == null && callback != null) callback.onLoaded(html);
        });
    }
}
