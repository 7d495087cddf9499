package ads.billing;

import net.ResourceLoader;

/**
 * Background request whose result is dropped when the params changed meanwhile (isDifferentFrom).
 */
public abstract class BaseRequest {
    public static class RequestParams {
        public int requestCode;

        public boolean isDifferentFrom(RequestParams other) {
            // Only the request code is compared. Two params with the same code count as the same
            // request.
            return requestCode != other.requestCode;
        }

        public int getRequestKey() {
            return requestCode;
        }
    }

    public interface RequestCallback {
        void onStart();

        void onFinish();
    }

    public interface RequestListener {
        void onError(String err, int requestCode);

        /**
         * firstPage is true for request codes up to 1: the page replaces the list.
         */
        void onSuccess(int requestCode, Object page, boolean firstPage);
    }

    RequestCallback callback;
    RequestListener listener;
    RequestParams current;

    public BaseRequest(RequestCallback cb, RequestListener listener) {
        this.callback = cb;
        this.listener = listener;
    }

    public abstract Object runRequest(RequestParams p) throws Exception;

    protected void submit(final RequestParams p) {
        // Only the latest submitted params count. An older result still gets through when its
        // request code equals the current one.
        current = p;
        if (callback != null) callback.onStart();
        ResourceLoader.background(() -> runRequest(p), (page, error) -> {
            // A result for params that were replaced by a differing request is outdated.
            if (p != current && p.isDifferentFrom(current)) return;
            try {
                if (error != null) listener.onError(error, p.requestCode);
                else listener.onSuccess(p.requestCode, page, p.requestCode <= 1);
            } finally {
                // onFinish runs even when the listener throws, so each onStart is matched by one
                // onFinish for every delivered result.
                if (callback != null) callback.onFinish();
            }
        });
    }
}
