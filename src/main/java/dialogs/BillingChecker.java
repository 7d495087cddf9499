package dialogs;

import android.app.AlertDialog;

import com.brivano.canada.MainActivity;
import com.brivano.canada.R;

import ads.billing.Analytics;
import ads.billing.InAppBillingManager;

/**
 * Remove-ads offer: the menu dialog (kept in activity.menu) shows the price and its buy button
 * starts the purchase of activity.purchaseItem through InAppBillingManager.
 */
public class BillingChecker {
    private final MainActivity activity;

    public BillingChecker(MainActivity activity) {
        this.activity = activity;
    }

    /** The launch-schedule remove-ads popup: offered unless ads are gone or the user refused it. */
    public void checkBilling(InAppBillingManager billing) {
        // Nothing is shown or logged once ads are removed or the user chose never.
        if (activity.appSettings.hasRemovedAds() || activity.appSettings.isRemoveAdsPopupDisabled()) return;
        Analytics.logEvent("popup_remove_ads");
        showMenu(activity.menu);
    }

    public void showMenu(AlertDialog menu) {
        // Built once and kept in activity.menu; later calls reuse it and only refresh the message.
        if (menu == null) {
            // The buy button reads purchaseItem when pressed, so purchase(item) changes what an
            // existing menu buys.
            menu = activity.menu = new AlertDialog.Builder(activity)
                    .setTitle(R.string.ads_remove_title)
                    .setMessage("")
                    .setPositiveButton(R.string.ads_remove_buy, (d, w) -> buy(activity.purchaseItem))
                    .setNegativeButton(R.string.ads_later, null)
                    .setNeutralButton(R.string.ads_never, (d, w) -> activity.appSettings.setRemoveAdsPopupDisabled(true))
                    .create();
            menu.setOnDismissListener(d -> activity.updateBanners());
        }
        // Without a billing manager, or with no price yet, the message has no price line.
        String price = activity.billingManager == null ? "" : activity.billingManager.getPriceText("", false);
        menu.setMessage(activity.getString(R.string.ads_remove_message) + (price.isEmpty() ? "" : "\n" + price));
        // Set before show so updateBanners treats the menu as the current popup.
        activity.popup = menu;
        menu.show();
        activity.updateBanners();
    }

    /** The settings' pay row: offers item in the menu, whose buy button starts the purchase. */
    public void purchase(String item) {
        activity.purchaseItem = item;
        showMenu(activity.menu);
    }

    private void buy(String item) {
        Analytics.logEvent("purchase_" + item);
        // Uses the app manager's params when it exists, else the stored settings' params.
        activity.billingManager.askRemoveOrSubAds2(activity.appManager != null ? activity.appManager.getParamsOrDefault() : activity.appSettings.getParams());
    }
}
