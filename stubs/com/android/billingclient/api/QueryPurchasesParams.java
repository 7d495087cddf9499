// Stand-in for Google Play Billing's com.android.billingclient.api.QueryPurchasesParams (library not served).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryPurchasesParams p = new QueryPurchasesParams();
        public Builder setProductType(String type) { p.productType = type; return this; }
        /**
         * Unlike the library, build allows an unset type.
         */
        public QueryPurchasesParams build() { return p; }
    }
}
