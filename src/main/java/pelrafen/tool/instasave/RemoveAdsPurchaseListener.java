/*
 * Handles the result of a remove-ads purchase for the settings screen. On failure it shows a
 * snackbar and stops. On success for the matching SKU it stores two preference flags, ticks the
 * auto-save switch if the screen is still alive, and clears a shared static flag.
 */
package pelrafen.tool.instasave;

import androidx.appcompat.widget.SwitchCompat;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.billing.RemoveAdsBilling;
import pelrafen.tool.instasave.billing.BillingResult;
import pelrafen.tool.instasave.billing.Purchase;
import pelrafen.tool.instasave.download.Constants;

class RemoveAdsPurchaseListener implements RemoveAdsBilling.PurchaseListener {

    final SettingActivity activity;

    RemoveAdsPurchaseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {

        // This returns before purchase is read, so the purchase object is not touched on failure.
        if (result.isFailure()) {
            this.activity.showSnackbar(R.string.txt_setting_remove_ads_failed);
            return;
        }

        // The purchase is applied only for the remove-ads SKU.
        if ("instasave_remove_ads".equals(purchase.getSku())) {

            PreferenceStore.putBoolean(this.activity, Constants.removeAdsPurchasedKey, true);
            PreferenceStore.putBoolean(this.activity, Constants.enableAutoSaveKey, true);

            // The stored flags apply either way; only the visible switch is skipped once the
            // activity is finishing.
            if (!this.activity.isFinishing()) {
                SwitchCompat switchAutoSave = this.activity.switchAutoSave;
                if (switchAutoSave != null) {
                    switchAutoSave.setChecked(true);
                }
            }

            // This is a static field, so the change is seen by other code reading Constants.
            Constants.featureEnabled = false;
        }
    }
}
