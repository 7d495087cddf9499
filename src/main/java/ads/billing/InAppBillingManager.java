/*
 * Drives Google Play Billing for removing ads, either as a one-time product or as a subscription,
 * and reports outcomes through AdsCallback. Once the client connects, owned one-time purchases are
 * queried first and, only if none grants, owned subscriptions; if neither grants,
 * onSubscriptionMissing fires. The check methods load product details into the shared
 * productDetails field, which the price getters and isSubscription then read. The ask methods load
 * details separately and launch the purchase screen. Purchases coming back through
 * onPurchasesUpdated or the owned-purchase queries all pass through handlePurchase, which
 * acknowledges them and grants ads removal.
 */
package ads.billing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Registered as the client's purchases listener in setupBillingClient, so every purchase-screen
 * result arrives in onPurchasesUpdated; the consume-listener side only logs.
 */
public class InAppBillingManager implements com.android.billingclient.api.PurchasesUpdatedListener, com.android.billingclient.api.ConsumeResponseListener {

    private Activity activity = null;
    // Billing:
    String removeAdsSku = "remove_ads";
    String subAdsSku = "sub_ads";
    private BillingClient billingClient;
    /**
     * Details cached by the check path only; null until onRemoveDetailsLoaded or
     * onSubDetailsChecked runs, and overwritten by whichever answers last.
     */
    private ProductDetails productDetails = null;

    /**
     * The one-time offer wins when both kinds are present; with no details loaded yet this returns
     * false.
     */
    public boolean isSubscription()
    {
        if(productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null)
            return false;
        if(productDetails != null && productDetails.getSubscriptionOfferDetails() != null)
            return true;
        return false;
    }

    /**
     * onAdsInfoLoaded follows a successful details load, onAdsPurchased follows any grant or an
     * already-owned reply, and onSubscriptionMissing ends the startup chain when nothing owned
     * grants.
     */
    public interface AdsCallback {

        void onAdsInfoLoaded();

        void onAdsPurchased();

        void onSubscriptionMissing();
    }

    protected AdsCallback callback = null;

    /**
     * Methods
     */
    public InAppBillingManager(final Activity activity, AdsCallback __callback) {
        try {
            Log.i("DEBUG_MY_INAPP", "MyInApp.__construct");
            // FLAG_DEBUGGABLE is a bit in the flags mask, so a non-zero AND result means the app
            // was built debuggable.
            boolean isDebug = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            Log.i("DEBUG_MY_INAPP", "MyInApp.InDebug=" + isDebug);
            if (isDebug)
                removeAdsSku = "android.test.purchased";
            callback = __callback;
            this.activity = activity;
            setupBillingClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBillingClient() {
        // The billing library requires pending purchases to be enabled before build(); here they
        // are enabled for one-time products.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases(pendingPurchasesParams).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i("DEBUG_MY_INAPP", "MyInApp.billingClient.startConnection.onBillingSetupFinished billingResult=" + billingResult);
                // Runs whatever the setup result code is and starts the owned-purchases chain:
                // one-time products first, then subscriptions.
                reloadRemovePurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("DEBUG_MY_INAPP", "MyInApp.billingClient.startConnection.onBillingServiceDisconnected");
            }
        });
    }

    void checkHasRemoveAds2() {
        Log.i("DEBUG_MY_INAPP", "checkHasRemoveAds()");
        try {
            // Loads details for the one-time product so onRemoveDetailsLoaded can cache them for
            // the price getters; no purchase screen is shown.
            ImmutableList skuList = ImmutableList.of(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(removeAdsSku).setProductType(BillingClient.ProductType.INAPP).build());
            com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
            billingClient.queryProductDetailsAsync(params, this::onRemoveDetailsLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkHasSubAds2() {
        Log.i("DEBUG_MY_INAPP", "checkHasSubAds()");
        try {
            ImmutableList skuList = ImmutableList.of(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(subAdsSku).setProductType(
                            BillingClient.ProductType.SUBS
                    ).build()
            );
            com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
            // Same as the one-time check, but for the subscription product, answered by
            // onSubDetailsChecked.
            billingClient.queryProductDetailsAsync(params, this::onSubDetailsChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reloadRemovePurchases() {
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedRemove");
        // First link of the owned-purchases chain; onRemovePurchasesLoaded moves on to
        // subscriptions only when no one-time purchase grants.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this::onRemovePurchasesLoaded);
    }

    void reloadSubPurchases() {
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedSub");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), this::onSubPurchasesLoaded);
    }

    /**
     * Returns true only for a purchased, already-acknowledged purchase whose first product id
     * matches one of the two ids; pending purchases return false.
     */
    boolean handlePurchase(Purchase purchase) {
        Log.i("DEBUG_MY_INAPP", "handlePurchase.purchase p.getSku=" + purchase.getProducts());
        Log.i("DEBUG_MY_INAPP", "handlePurchase.purchase p.getPurchaseState=" + purchase.getPurchaseState());
        Log.i("DEBUG_MY_INAPP", "handlePurchase.purchase.isAcknowledged =" + purchase.isAcknowledged());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The purchase object is a snapshot, so the grant checks below still see it as
                // unacknowledged; onAcknowledged reloads owned purchases, and that later pass
                // finds it acknowledged and grants.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this::onAcknowledged);
            }
            boolean removeAdsPurchased = false;

            boolean subPurchased = false;
            // Only the first product id of the purchase is examined, both here and in the two
            // matches below.
            Log.i("DEBUG_MY_INAPP", "handlePurchase.purchase.isAcknowledged purchase.getProducts().get(0)=" + purchase.getProducts().get(0));
            if (purchase.isAcknowledged() && purchase.getProducts().get(0).equals(removeAdsSku)) {
                // Callback work is posted to the UI thread so that AdsCallback implementations can
                // touch views.
                activity.runOnUiThread(this::grantRemoveAds);
                removeAdsPurchased = true;
            }
            if (purchase.isAcknowledged() && purchase.getProducts().get(0).equals(subAdsSku)) {
                activity.runOnUiThread(this::grantSubAds);
                subPurchased = true;
            }
            if (subPurchased)
                return true;
            return removeAdsPurchased;
        } else
            return false;
    }

    private void grantRemoveAds() {
        callback.onAdsPurchased();
    }

    private void grantSubAds() {
        callback.onAdsPurchased();
    }

    private void notifyAlreadyOwned() {
        callback.onAdsPurchased();
    }

    /**
     * SUB_ADS on the app parameters picks the subscription purchase screen; otherwise the one-time
     * purchase screen is launched.
     */
    public void askRemoveOrSubAds2(ParamGestionApp paramGestionApp) {
        Log.i("DEBUG_MY_INAPP", "askRemoveOrSubAds() paramGestionApp.SUB_ADS=" + paramGestionApp.SUB_ADS);
        if (paramGestionApp.SUB_ADS) {
            askSubAds2();
        } else {
            askRemoveAds2();
        }
    }

    /**
     * Chooses the same way as the ask method, but only loads product details into the cache for
     * prices, with no purchase screen.
     */
    public void checkRemoveOrSubAds(ParamGestionApp paramGestionApp) {
        Log.i("DEBUG_MY_INAPP", "askRemoveOrSubAds() paramGestionApp.SUB_ADS=" + paramGestionApp.SUB_ADS);
        if (paramGestionApp.SUB_ADS) {
            checkHasSubAds2();
        } else {
            checkHasRemoveAds2();
        }
    }

    private void askSubAds2() {
        try {
            ImmutableList skuList = ImmutableList.of(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(subAdsSku).setProductType(
                            BillingClient.ProductType.SUBS
                    ).build()
            );
            com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
            // Unlike the check path, the launch path does not store the loaded details in
            // productDetails.
            billingClient.queryProductDetailsAsync(params, this::onSubDetailsLoaded);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void askRemoveAds2() {

        try {
            ImmutableList skuList = ImmutableList.of(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(removeAdsSku).setProductType(
                            BillingClient.ProductType.INAPP
                    ).build()
            );
            com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
                    Log.i("DEBUG_MY_INAPP", "askRemoveAds() onSkuDetailsResponse billingResult.getResponseCode()=" + billingResult.getResponseCode() + " billingResult.getDebugMessage=" + billingResult.getDebugMessage());
                    Log.i("DEBUG_MY_INAPP", "askRemoveAds() onSkuDetailsResponse skuDetailsList=" + skuDetailsList.size());
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!skuDetailsList.isEmpty()) {
                                // This local ProductDetails is named billingClient and hides the
                                // field, which is why the launch below qualifies it with
                                // InAppBillingManager.this.
                                ProductDetails billingClient = skuDetailsList.get(0);
                                ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(billingClient).build());
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                                Log.i("DEBUG_MY_INAPP", "askRemoveAds() billingClient.getProductId=" + billingClient.getProductId());
                                int responseCodeLaunch = InAppBillingManager.this.billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                                Log.i("DEBUG_MY_INAPP", "askRemoveAds() billingClient.launchBillingFlow.response=" + responseCodeLaunch);
                                // Each failure is turned into an exception so one catch block can
                                // show it to the user as a toast.
                                if (responseCodeLaunch != BillingClient.BillingResponseCode.OK) {
                                    throw new Exception("error");
                                }
                            } else {
                                throw new Exception("error");
                            }
                        } else {
                            throw new Exception(billingResult.getDebugMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The toast is wrapped in its own try, so a failure to show it is only
                            // printed.
                            Toast.makeText(activity, Objects.equals(e.getMessage(), "") ? "error" : e.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The short-circuit stops calling handlePurchase once one purchase grants, so purchases after
     * it are neither acknowledged nor granted in this pass.
     */
    private void onRemovePurchasesLoaded(@NonNull BillingResult billingResult1, @NonNull List<Purchase> purchases) {
        boolean hasRemovedAds = false;
        for (Purchase purchase : purchases) {
            if (!hasRemovedAds && handlePurchase(purchase))
                hasRemovedAds = true;
        }
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedRemove purchased=" + hasRemovedAds);
        // Falls through to the subscription query only when no one-time purchase granted.
        if (!hasRemovedAds)
            reloadSubPurchases();
    }

    private void onSubPurchasesLoaded(@NonNull BillingResult billingResult1, @NonNull List<Purchase> purchases) {
        boolean hasSub = false;
        for (Purchase purchase : purchases) {
            if (!hasSub && handlePurchase(purchase))
                hasSub = true;
        }
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedSub purchased=" + hasSub);
        // Reached only when neither query found a granting purchase, which ends the chain started
        // by setupBillingClient.
        if (!hasSub)
            callback.onSubscriptionMissing();
    }

    private void onSubDetailsLoaded(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
        Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse billingResult.getResponseCode()=" + billingResult.getResponseCode() + " billingResult.getDebugMessage=" + billingResult.getDebugMessage());
        Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse skuDetailsList=" + skuDetailsList.size());
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!skuDetailsList.isEmpty()) {
                    ProductDetails billingClient = skuDetailsList.get(0);
                    // Subscriptions need an offer token in the flow parameters; the first offer of
                    // the first product is always used here.
                    Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse getOfferToken=" + billingClient.getSubscriptionOfferDetails().get(0).getOfferToken());
                    ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(billingClient)
                            .setOfferToken(billingClient.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
                    );
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.skuDetails=" + billingClient);
                    Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.getProductId=" + billingClient.getProductId());
                    int responseCodeLaunch = InAppBillingManager.this.billingClient.launchBillingFlow(activity, flowParams).getResponseCode();


                    Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.launchBillingFlow.response=" + responseCodeLaunch);
                    if (responseCodeLaunch != BillingClient.BillingResponseCode.OK) {
                        throw new Exception("error");
                    }
                } else {
                    throw new Exception("error");
                }
            } else {
                throw new Exception(billingResult.getDebugMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(activity, Objects.equals(e.getMessage(), "") ? "error" : e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void onRemoveDetailsLoaded(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
        Log.i("DEBUG_MY_INAPP", "checkHasRemoveAds() queryProductDetailsAsync=" + skuDetailsList.size());
        if (!skuDetailsList.isEmpty()) {
            // Only the first returned product is kept; an empty list leaves the cache and callback
            // untouched.
            productDetails = skuDetailsList.get(0);
            callback.onAdsInfoLoaded();
            Log.i("DEBUG_MY_INAPP", "checkHasRemoveAds() skuDetails()=" + productDetails);
            Log.i("DEBUG_MY_INAPP", "checkHasRemoveAds() skuDetails.getProductId()=" + productDetails.getProductId());
            Log.i("DEBUG_MY_INAPP", "checkHasRemoveAds() skuDetails.getName()=" + productDetails.getName());
        }
    }

    private void onSubDetailsChecked(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
        Log.i("DEBUG_MY_INAPP", "checkHasSubAds() queryProductDetailsAsync=" + skuDetailsList.size());
        if (!skuDetailsList.isEmpty()) {
            productDetails = skuDetailsList.get(0);
            callback.onAdsInfoLoaded();
            Log.i("DEBUG_MY_INAPP", "checkHasSubAds() skuDetails()=" + productDetails);
            Log.i("DEBUG_MY_INAPP", "checkHasSubAds() skuDetails.getProductId()=" + productDetails.getProductId());
            Log.i("DEBUG_MY_INAPP", "checkHasSubAds() skuDetails.getName()=" + productDetails.getName());
        }
    }

    private void onAcknowledged(@NonNull BillingResult billingResult) {
        Log.i("DEBUG_MY_INAPP", "handlePurchase.onAcknowledgePurchaseResponse billingResult=" + billingResult.getResponseCode());
        // Reloads owned purchases whatever the acknowledgement result is; this second pass grants
        // the newly acknowledged purchase.
        reloadRemovePurchases();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        try {
            Log.i("DEBUG_MY_INAPP", "onPurchasesUpdated.list=" + (list == null ? "null" : list.size()));
            Log.i("DEBUG_MY_INAPP", "onPurchasesUpdated.billingResult=" + billingResult.getResponseCode());
            // An already-owned reply is treated as a grant, so the callback fires without any
            // purchase being handled.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                activity.runOnUiThread(this::notifyAlreadyOwned);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    // The inner try lets one failing purchase show a toast while the rest of the
                    // list is still handled.
                    try {
                        handlePurchase(purchase);
                    } catch (Exception e) {
                        try {
                            Toast.makeText(activity, "Failed to parse purchase data. " + e.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            try {
                Toast.makeText(activity, "An error occured", Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public String formatPrice(String format, boolean isSub, double yoloCoef) {

        // Micros scaled by the coefficient are rounded to cents. For example, 2,990,000 micros
        // with coefficient 0.5 gives 149.5, which rounds to 150 and then becomes 1.5, shown as
        // "1.5". With no details loaded the result is "0.0".
        String priceStr = String.valueOf(Math.round(getPriceMicros() * yoloCoef / 10000d) / 100d);
        // Any comma in the template switches the decimal separator, so "1.5" becomes "1,5".
        if (format.contains(","))
            priceStr = priceStr.replace(".", ",");
        if (isSub) {
            try {
                // For subscriptions the template's first whitespace-separated token, taken as its
                // own price, is dropped and the rest is appended. The template "9,99 € / month"
                // with price "1,5" yields "1,5 € / month".
                String[] strings = format.split("\\s+");
                List<String> formats = new ArrayList<>(Arrays.asList(strings));
                if (!formats.isEmpty())
                    formats.remove(0);
                priceStr += " " + String.join(" ", formats);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return priceStr;
    }

    public String getPriceText(String subPeriodID, boolean forceSub) {
        // The one-time price wins; otherwise the first pricing phase of the first subscription
        // offer is used, with subPeriodID appended only when forceSub is set. With nothing loaded
        // the result is an empty string.
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null)
            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null)
            return productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + (forceSub ? subPeriodID : "");
        return "";
    }

    /**
     * Picks the price the same way as getPriceText, but as raw micros; it returns 0 when no
     * details are cached.
     */
    public long getPriceMicros() {
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null)
            return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null)
            return productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
        return 0;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
        Log.i("DEBUG_MY_INAPP", "onConsumeResponse s=" + s);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

        }
    }
}
