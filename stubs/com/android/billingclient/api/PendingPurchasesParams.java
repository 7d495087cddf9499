// Stand-in for Google Play Billing's com.android.billingclient.api.PendingPurchasesParams (library not served).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    boolean oneTimeProducts;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final PendingPurchasesParams p = new PendingPurchasesParams();
        public Builder enableOneTimeProducts() { p.oneTimeProducts = true; return this; }
        /**
         * Never checks oneTimeProducts; the library's build requires it.
         */
        public PendingPurchasesParams build() { return p; }
    }
}
