/*
 * Drives the remove-ads purchase through MainActivity and StoreBillingService, and checks that
 * every route leaves ads on. Each test sets a price and starts through startAndQuery. It then
 * either taps the premium prompt's unlock button or hands onActivityResult a result directly.
 * Purchases are marked paid or owned, and carry either an empty signature or one from a freshly
 * generated RSA key.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * The remove-ads purchase, against the store's stand-in. Only a purchase signed with the app's
 * key unlocks premium, and no test has that key: every purchase here is refused.
 */
public class BillingTest extends AppTestBase {

    /**
     * Waits until premiumSubMessage equals the price given to setPrice, so callers must set $1.99
     * first or this times out after 20 seconds.
     */
    static MainActivity startAndQuery() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> "$1.99".equals(MainActivity.premiumSubMessage));
        return activity;
    }

    /** The store's purchase data of the remove-ads item, signed with a key pair of the test's own. */
    String signedWithOwnKey() throws Exception {
        // A new key pair on every call, so the signature can only be checked against a public key
        // that is thrown away at once.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        String data = StoreBillingService.getPurchaseData(app.getPackageName(), "instasave_remove_ads");
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * Ads stay on: neither the purchase flag nor the auto-save flag was stored, and
     * Constants.featureEnabled keeps the true that setUpHost gave it.
     */
    static void assertAdsStayOn(MainActivity activity) {
        assertFalse(PreferenceStore.getBoolean(activity, Constants.removeAdsPurchasedKey));
        assertFalse(PreferenceStore.getBoolean(activity, Constants.enableAutoSaveKey));
        assertTrue(Constants.featureEnabled);
    }

    @Test
    public void unpaidUnlockEndsInTheFailureSnackbar() {
        // Six counted uses, with the rate prompt's last showing set to now, is the same setup the
        // premium prompt tests in MainActivityTest use.
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        click(openPremiumDialog(activity).findViewById(R.id.unlock_premium_btn));
        waitForSnackbar(activity, R.string.txt_setting_remove_ads_failed);
        assertAdsStayOn(activity);
    }

    @Test
    public void paidPurchaseWithoutTheAppsSignatureIsRefused() throws Exception {
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        // Two refused signatures in turn: an empty one, then one made with the test's own key. The
        // store still lists the item as owned after each.
        for (String signature : new String[]{"", signedWithOwnKey()}) {
            StoreBillingService.setSignature(signature);
            StoreBillingService.setNextPurchasePaid();
            click(openPremiumDialog(activity).findViewById(R.id.unlock_premium_btn));
            waitForSnackbar(activity, R.string.txt_setting_remove_ads_failed);
            assertTrue(StoreBillingService.getOwnedSkus(app.getPackageName()).contains("instasave_remove_ads"));
            assertAdsStayOn(activity);
        }
    }

    @Test
    public void ownedItemNotSignedWithTheAppsKeyLeavesAdsOnAtStart() throws Exception {
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        // Owned before the start and signed with the wrong key, so it is the start's own purchase
        // query that must refuse it.
        StoreBillingService.setOwned("instasave_remove_ads");
        StoreBillingService.setSignature(signedWithOwnKey());
        assertAdsStayOn(startAndQuery());
    }

    @Test
    public void handMadeActivityResultIsRefused() {
        StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        MainActivity activity = startAndQuery();
        // Request code 10001 is the one the hand-made result below carries.
        MainActivity.removeAdsManager.launchPurchaseFlow(activity, "instasave_remove_ads", 10001, new PurchaseResultListener(activity), "");
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", StoreBillingService.getPurchaseData(app.getPackageName(), "instasave_remove_ads"));
        // This result has RESPONSE_CODE 0 and the store's purchase data but no signature extra,
        // and it must still end in the failure snackbar.
        controller.get().onActivityResult(10001, android.app.Activity.RESULT_OK, paid);
        waitForSnackbar(activity, R.string.txt_setting_remove_ads_failed);
        assertAdsStayOn(activity);
        // Destroying the screen is checked to clear the static removeAdsManager.
        controller.pause().stop().destroy();
        assertEquals(null, MainActivity.removeAdsManager);
    }
}
