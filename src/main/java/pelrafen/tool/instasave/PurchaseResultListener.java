/*
 * Handles the result of the remove-ads purchase flow. A failed result shows a snackbar and stops;
 * a success with the instasave_remove_ads SKU stores two preference flags and clears
 * Constants.featureEnabled.
 */
package pelrafen.tool.instasave;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.billing.BillingResult;
import pelrafen.tool.instasave.billing.Purchase;
import pelrafen.tool.instasave.billing.RemoveAdsBilling;
import pelrafen.tool.instasave.download.Constants;

class PurchaseResultListener implements RemoveAdsBilling.PurchaseListener {
    final MainActivity activity;

    PurchaseResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase info) {
        if (result.isFailure()) {
            activity.showSnackbar(R.string.txt_setting_remove_ads_failed);
            return;
        }

        // Only a successful purchase of the remove-ads SKU unlocks the feature
        boolean exactPixelPurchase = info != null && "instasave_remove_ads".equals(info.getSku());
        if (exactPixelPurchase) {
            // Both removeAdsPurchasedKey and enableAutoSaveKey become true; a success with a null
            // purchase or another SKU changes nothing.
            PreferenceStore.putBoolean(activity, Constants.removeAdsPurchasedKey, true);
            PreferenceStore.putBoolean(activity, Constants.enableAutoSaveKey, true);
            Constants.featureEnabled = false;
        }
    }
}
