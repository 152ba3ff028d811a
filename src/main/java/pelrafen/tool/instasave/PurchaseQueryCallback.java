/*
 * First step of the billing query that BillingSetupListener starts. It records whether the
 * remove-ads purchase is owned, then starts an inventory query for that SKU and sends the result
 * to the listener it was given.
 */
package pelrafen.tool.instasave;

import java.util.ArrayList;
import java.util.List;

import pelrafen.tool.instasave.billing.BillingHelper;
import pelrafen.tool.instasave.billing.BillingResult;
import pelrafen.tool.instasave.billing.Inventory;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.analytics.PreferenceStore;

class PurchaseQueryCallback implements BillingHelper.QueryListener {

  final BillingSetupListener host;
  final BillingHelper.QueryListener listener;

  PurchaseQueryCallback(BillingSetupListener host, BillingHelper.QueryListener listener) {
    this.host = host;
    this.listener = listener;
  }

  @Override
  public void onResult(BillingResult result, Inventory inventory) {
    // On a failed query the stored flag and featureEnabled keep their previous values, but the
    // remove-ads check and the inventory query below still run.
    if (!result.isFailure()) {
      boolean hasRemoveAds = inventory
          .hasPurchase("instasave_remove_ads");
      PreferenceStore.putBoolean(host.activity,
          Constants.removeAdsPurchasedKey, hasRemoveAds);
      // featureEnabled is the inverse of ownership, so owning the purchase turns the feature off.
      Constants.featureEnabled = !hasRemoveAds;
    }

    host.activity.maybeShowRemoveAds();

    // Asks for the remove-ads SKU's details so the next listener can read them.
    List<String> additionalSkuList = new ArrayList<>();
    additionalSkuList.add("instasave_remove_ads");

    try {
      MainActivity.removeAdsManager
          .queryInventory(true, additionalSkuList, null,
              listener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
