// Stand-in for Google Play Billing's com.android.billingclient.api.BillingFlowParams (library not served).
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { p.productDetailsParamsList = list; return this; }
        /**
         * No check here; the library's build throws when no product details are set.
         */
        public BillingFlowParams build() { return p; }
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;
        String offerToken;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams p = new ProductDetailsParams();
            public Builder setProductDetails(ProductDetails d) { p.productDetails = d; return this; }
            public Builder setOfferToken(String token) { p.offerToken = token; return this; }
            public ProductDetailsParams build() { return p; }
        }
    }
}
