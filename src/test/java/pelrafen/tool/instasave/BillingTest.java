package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

/** The remove-ads purchase, against the store's stand-in. */
public class BillingTest extends AppTestBase {

    static MainActivity startAndQuery() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> "$1.99".equals(MainActivity.premiumSubMessage));
        return activity;
    }

    @Test
    public void startFindsNothingOwnedAndKeepsAdsOn() {
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        assertTrue(Constants.featureEnabled);
        assertFalse(PreferenceStore.getBoolean2(activity, Constants.removeAdsPurchasedKey));
    }

    @Test
    public void unpaidUnlockEndsInTheFailureSnackbar() {
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        click(openPremiumDialog(activity).findViewById(R.id.unlock_premium_btn));
        waitForSnackbar(activity, R.string.txt_setting_remove_ads_failed);
        assertTrue(Constants.featureEnabled);
    }

    @Test
    public void paidUnlockTurnsAdsOffAndAutoSaveOnAndTheNextStartKeepsIt() {
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        StoreBillingService.setNextPurchasePaid();
        MainActivity activity = startAndQuery();
        click(openPremiumDialog(activity).findViewById(R.id.unlock_premium_btn));
        waitFor(() -> PreferenceStore.getBoolean2(activity, Constants.removeAdsPurchasedKey));
        assertTrue(PreferenceStore.getBoolean2(activity, Constants.enableAutoSaveKey));
        assertFalse(Constants.featureEnabled);

        controller.pause().stop().destroy();
        MainActivity.premiumSubMessage = null;
        MainActivity next = startAndQuery();
        assertTrue(PreferenceStore.getBoolean2(next, Constants.removeAdsPurchasedKey));
        assertFalse(Constants.featureEnabled);
    }

    @Test
    public void purchaseResultComesBackThroughOnActivityResult() {
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        MainActivity.removeAdsManager.launchPurchaseFlow(activity, "instasave_remove_ads", 10001, new PurchaseResultListener(activity), "");
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("PRODUCT_ID", "instasave_remove_ads");
        controller.get().onActivityResult(10001, android.app.Activity.RESULT_OK, paid);
        assertTrue(PreferenceStore.getBoolean2(activity, Constants.removeAdsPurchasedKey));
        controller.pause().stop().destroy();
        assertEquals(null, MainActivity.removeAdsManager);
    }
}
