// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetails (library not served).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }
    /**
     * Fixed name for every product; the library returns the name set in the Play Console.
     */
    public String getName() { return "Remove ads"; }
    public String toString() { return "ProductDetails{" + productId + "," + productType + "}"; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        /**
         * Fixed price for every one-time product, unlike the library's store-set price.
         */
        public String getFormattedPrice() { return "$2.99"; }
        public long getPriceAmountMicros() { return 2990000L; }
    }

    public static final class SubscriptionOfferDetails {
        public String getOfferToken() { return "offer-" + "sub"; }
        public PricingPhases getPricingPhases() { return new PricingPhases(); }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() { return Collections.singletonList(new PricingPhase()); }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() { return "$0.99"; }
        public long getPriceAmountMicros() { return 990000L; }
    }
}
