// Stand-in for Google Play Billing's com.android.billingclient.api.QueryProductDetailsParams (library not served).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryProductDetailsParams p = new QueryProductDetailsParams();
        public Builder setProductList(List<Product> list) { p.products = list; return this; }
        /**
         * No checks; the library's build throws on an empty list or mixed product types.
         */
        public QueryProductDetailsParams build() { return p; }
    }

    public static final class Product {
        String productId;
        String productType;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product p = new Product();
            public Builder setProductId(String id) { p.productId = id; return this; }
            public Builder setProductType(String type) { p.productType = type; return this; }
            public Product build() { return p; }
        }
    }
}
