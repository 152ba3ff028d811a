/*
 * Second step of the billing query. When the inventory query succeeds and holds details for the
 * remove-ads SKU, it stores that SKU's price in MainActivity.premiumSubMessage; otherwise the
 * static field is left unchanged.
 */
package pelrafen.tool.instasave;

import pelrafen.tool.instasave.billing.BillingHelper;
import pelrafen.tool.instasave.billing.BillingResult;
import pelrafen.tool.instasave.billing.Inventory;

class RemoveAdsCheckCallback implements BillingHelper.QueryListener {

  final BillingSetupListener host;

  RemoveAdsCheckCallback(BillingSetupListener host) {
    this.host = host;
  }

  @Override
  public void onResult(BillingResult result, Inventory inventory) {
    if (result.isFailure()) {
      return;
    }

    if (inventory.getSkuDetails("instasave_remove_ads") != null) {
      MainActivity.premiumSubMessage = inventory.getSkuDetails("instasave_remove_ads").getPrice();
    }
  }
}
