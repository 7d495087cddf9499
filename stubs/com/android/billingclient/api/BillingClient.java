// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (library not served): always connects,
// offers every queried product, owns nothing unless a test calls recordPurchase; a launched purchase flow ends USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    /**
     * Static, so all clients share it; the library reads purchases from the Play account.
     */
    private static final List<Purchase> purchases = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    /** Test hook: records an owned, not yet acknowledged purchase of productId. */
    public static synchronized void recordPurchase(String productType, String productId) {
        purchases.add(new Purchase(productId, productType, "token-" + productId + "-" + purchases.size()));
    }

    /** Test hook: forgets every recorded purchase. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private final BillingClient c = new BillingClient();
        public Builder setListener(PurchasesUpdatedListener l) { c.listener = l; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams p) { return this; }
        public BillingClient build() { return c; }
    }

    public void startConnection(BillingClientStateListener l) {
        // Always succeeds; the library may fail or disconnect.
        handler.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            // Offers every queried product, unlike the library, which returns only configured
            // ones.
            list.add(new ProductDetails(p.productId, p.productType));
        }
        handler.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : purchases) {
                if (p.productType.equals(params.productType)) list.add(p);
            }
        }
        handler.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        synchronized (BillingClient.class) {
            for (Purchase p : purchases) {
                if (p.purchaseToken.equals(params.purchaseToken)) p.acknowledged = true;
            }
        }
        handler.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Always ends USER_CANCELED without showing anything; the library opens the purchase
        // screen.
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }
}
