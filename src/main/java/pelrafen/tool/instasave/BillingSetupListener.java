/*
 * Once the billing helper connects, starts a two-step query. PurchaseQueryCallback handles owned
 * purchases and then passes RemoveAdsCheckCallback to the inventory query it issues. Both
 * callbacks reach the main activity through this listener's activity field.
 */
package pelrafen.tool.instasave;

import pelrafen.tool.instasave.billing.BillingHelper;
import pelrafen.tool.instasave.billing.BillingResult;

class BillingSetupListener implements BillingHelper.SetupListener {

  final MainActivity activity;

  BillingSetupListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConnected(BillingResult result) {
    result.isSuccess();

    BillingHelper.QueryListener hasRemoveAdsCallback =
        new RemoveAdsCheckCallback(this);

    BillingHelper.QueryListener queryInventoryCallbackFinished =
        new PurchaseQueryCallback(this, hasRemoveAdsCallback);

    try {
      MainActivity.removeAdsManager.queryPurchases(queryInventoryCallbackFinished);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
