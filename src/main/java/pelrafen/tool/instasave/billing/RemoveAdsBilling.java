/*
 * Calls the store billing service directly on the calling thread and posts each answer as a
 * Runnable to a main-thread Handler. startSetup must report success before queryInventory or
 * launchPurchaseFlow, which throw IllegalStateException otherwise; after dispose, those calls and
 * startSetup throw. A purchase passes through launchPurchaseFlow, which stores the request code
 * and listener and posts an activity result it builds itself, and then through
 * handleActivityResult, which verifies the signed purchase data and calls the listener once.
 * Inventory queries keep only the owned items whose data verifies.
 */
package pelrafen.tool.instasave.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing for the remove-ads item, through the store's billing service. Every listener is
 * called on the main thread, whatever thread made the call.
 */
public class RemoveAdsBilling {
    /**
     * Extra keys of the result Intent that launchPurchaseFlow builds and handleActivityResult
     * reads.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /** The failure code of a purchase whose signature does not verify against the app's key. */
    static final int VERIFICATION_FAILED = -1003;

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    final Context context;
    /** The app's public key, as handed in; every purchase the store reports must be signed with it. */
    final String signatureKey;
    /**
     * Bound to the main looper, so every posted Runnable runs on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean debugLogging;
    /**
     * True only after isBillingSupported returned RESULT_OK; dispose resets it.
     */
    boolean setupDone;
    boolean disposed;
    /**
     * The pending purchase: handleActivityResult answers only a result with this code, and only
     * while a listener is stored.
     */
    int purchaseRequestCode;
    PurchaseListener purchaseListener;

    public RemoveAdsBilling(Context context, String key) {
        // Keeps the application context, so this object holds no Activity.
        this.context = context.getApplicationContext();
        this.signatureKey = key;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final BillingHelper.SetupListener listener) {
        checkNotDisposed();
        int response = StoreBillingService.isBillingSupported(context.getPackageName());
        // The listener gets the result either way, but only a RESULT_OK response opens the other
        // calls.
        setupDone = response == StoreBillingService.RESULT_OK;
        log("setup: " + response);
        // Posted, so the listener runs on the main thread after this method returns, even when the
        // call came from the main thread.
        mainHandler.post(new SetupResultRunnable(listener, new BillingResult(response)));
    }

    public void queryPurchases(final BillingHelper.QueryListener listener) {
        // Owned items only; no item details are looked up.
        queryInventory(false, null, null, listener);
    }

    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                               final BillingHelper.QueryListener listener) {
        checkSetupDone();
        final Inventory inventory = new Inventory();
        String packageName = context.getPackageName();
        // An owned item whose purchase data is not signed with the app's key is left out.
        for (String sku : StoreBillingService.getOwnedSkus(packageName)) {
            // Purchases are keyed by the productId in the verified data, not by the owned sku that
            // was looked up.
            Purchase purchase = verifiedPurchase(StoreBillingService.getPurchaseData(packageName, sku),
                    StoreBillingService.getSignature());
            if (purchase != null) inventory.purchases.put(purchase.getSku(), purchase);
        }
        if (querySkuDetails) {
            List<String> skus = new ArrayList<>();
            if (moreItemSkus != null) skus.addAll(moreItemSkus);
            if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
            for (String sku : skus) {
                String price = StoreBillingService.getPrice(sku);
                // Items without a price are left out. A sku that appears in both lists is stored
                // again under the same key.
                if (price != null) inventory.skuDetails.put(sku, new SkuDetails(sku, price));
            }
        }
        log("inventory: " + inventory.purchases.keySet() + " " + inventory.skuDetails.keySet());
        // Reported as RESULT_OK whatever was found, even for an empty inventory.
        mainHandler.post(new QueryResultRunnable(listener, new BillingResult(StoreBillingService.RESULT_OK), inventory));
    }

    /**
     * Asks the store to buy the item; its answer comes back as an activity result for
     * requestCode, handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, PurchaseListener listener,
                                   String payload) {
        checkSetupDone();
        // A launch made before the previous result is handled replaces the stored listener, so the
        // earlier listener is never called.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        int response = StoreBillingService.purchase(context.getPackageName(), sku, payload);
        log("purchase " + sku + ": " + response);
        // Builds the Intent a store would return: always a response code, plus the purchase data
        // and signature when the purchase succeeded.
        Intent data = new Intent().putExtra(RESPONSE_CODE, response);
        if (response == StoreBillingService.RESULT_OK) {
            data.putExtra(PURCHASE_DATA, StoreBillingService.getPurchaseData(context.getPackageName(), sku))
                    .putExtra(DATA_SIGNATURE, StoreBillingService.getSignature());
        }
        // Example: a RESULT_OK response gives Activity.RESULT_OK and any other response gives
        // RESULT_CANCELED, while the code itself travels in the Intent.
        int resultCode = response == StoreBillingService.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The result reaches handleActivityResult on the main thread later, not within this call.
        mainHandler.post(new ActivityResultRunnable(this, requestCode, resultCode, data));
    }

    /**
     * Returns false when the result is not the purchase this helper waits for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback, so a repeated result with the same code returns false and
        // each purchase is reported once.
        purchaseListener = null;
        // A missing Intent or a missing response extra counts as RESULT_ERROR.
        int response = data == null ? StoreBillingService.RESULT_ERROR
                : data.getIntExtra(RESPONSE_CODE, StoreBillingService.RESULT_ERROR);
        if (resultCode == Activity.RESULT_OK && response == StoreBillingService.RESULT_OK) {
            Purchase purchase = verifiedPurchase(data.getStringExtra(PURCHASE_DATA), data.getStringExtra(DATA_SIGNATURE));
            // Data that fails verification is reported as VERIFICATION_FAILED with no purchase.
            if (purchase == null) {
                listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED), null);
            } else {
                listener.onPurchaseFinished(new BillingResult(response), purchase);
            }
        } else {
            // A canceled result that carries an OK response code is reported as
            // RESULT_USER_CANCELED; otherwise the store's own code is passed on.
            listener.onPurchaseFinished(new BillingResult(response == StoreBillingService.RESULT_OK
                    ? StoreBillingService.RESULT_USER_CANCELED : response), null);
        }
        return true;
    }

    /**
     * The purchase that the store's data names, or null unless its signature verifies
     * (SHA1withRSA) against the app's key, an X.509 public key in Base64.
     */
    Purchase verifiedPurchase(String purchaseData, String signature) {
        // A null or empty data string or signature fails at once.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            log("purchase not signed");
            return null;
        }
        try {
            // The key is decoded on every call. A malformed key throws and ends in the catch with
            // null.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(signatureKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Verification covers the UTF-8 bytes of the data string exactly as received.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                // The data is JSON, and a missing productId throws and also yields null.
                return new Purchase(new JSONObject(purchaseData).getString("productId"));
            }
        } catch (Exception e) {
            log("purchase not verified: " + e.getClass().getSimpleName());
            return null;
        }
        log("purchase signature does not match");
        return null;
    }

    public void dispose() {
        // After this, setup, query and purchase calls throw. A result already posted finds no
        // listener, so handleActivityResult returns false.
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed of.");
    }

    void checkSetupDone() {
        checkNotDisposed();
        // Thrown before setup has succeeded, including when setup ran but the store reported no
        // support.
        if (!setupDone) throw new IllegalStateException("Billing helper is not set up.");
    }

    void log(String message) {
        // Writes debug output only when logging is enabled.
        if (debugLogging) Log.d("RemoveAdsBilling", message);
    }
}
