// Stand-in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseParams (library not served).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();
        public Builder setPurchaseToken(String token) { p.purchaseToken = token; return this; }
        /**
         * No unset-token check here; the library's build throws.
         */
        public AcknowledgePurchaseParams build() { return p; }
    }
}
