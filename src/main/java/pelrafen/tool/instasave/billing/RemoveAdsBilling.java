package pelrafen.tool.instasave.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.StoreBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing for the remove-ads item, through the store's billing service. Every listener is
 * called on the main thread, whatever thread made the call.
 */
public class RemoveAdsBilling {
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String PRODUCT_ID = "PRODUCT_ID";

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    final Context context;
    /** The app's public key, as handed in; kept for the store's signatures. */
    final String signatureKey;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean debugLogging;
    boolean setupDone;
    boolean disposed;
    int purchaseRequestCode;
    PurchaseListener purchaseListener;

    public RemoveAdsBilling(Context context, String key) {
        this.context = context.getApplicationContext();
        this.signatureKey = key;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final BillingHelper.SetupListener listener) {
        checkNotDisposed();
        int response = StoreBillingService.isBillingSupported(context.getPackageName());
        setupDone = response == StoreBillingService.RESULT_OK;
        log("setup: " + response);
        mainHandler.post(() -> listener.onConnected(new BillingResult(response)));
    }

    public void queryPurchases(final BillingHelper.QueryListener listener) {
        queryInventory(false, null, null, listener);
    }

    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                               final BillingHelper.QueryListener listener) {
        checkSetupDone();
        final Inventory inventory = new Inventory();
        for (String sku : StoreBillingService.getOwnedSkus(context.getPackageName())) {
            inventory.purchases.put(sku, new Purchase(sku));
        }
        if (querySkuDetails) {
            List<String> skus = new ArrayList<>();
            if (moreItemSkus != null) skus.addAll(moreItemSkus);
            if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
            for (String sku : skus) {
                String price = StoreBillingService.getPrice(sku);
                if (price != null) inventory.skuDetails.put(sku, new SkuDetails(sku, price));
            }
        }
        log("inventory: " + inventory.purchases.keySet() + " " + inventory.skuDetails.keySet());
        mainHandler.post(() -> listener.onResult(new BillingResult(StoreBillingService.RESULT_OK), inventory));
    }

    /**
     * Asks the store to buy the item; its answer comes back as an activity result for
     * requestCode, handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, PurchaseListener listener,
                                   String payload) {
        checkSetupDone();
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        int response = StoreBillingService.purchase(context.getPackageName(), sku, payload);
        log("purchase " + sku + ": " + response);
        final Intent data = new Intent().putExtra(RESPONSE_CODE, response).putExtra(PRODUCT_ID, sku);
        final int resultCode = response == StoreBillingService.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mainHandler.post(() -> handleActivityResult(requestCode, resultCode, data));
    }

    /**
     * Returns false when the result is not the purchase this helper waits for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? StoreBillingService.RESULT_ERROR
                : data.getIntExtra(RESPONSE_CODE, StoreBillingService.RESULT_ERROR);
        if (resultCode == Activity.RESULT_OK && response == StoreBillingService.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response), new Purchase(data.getStringExtra(PRODUCT_ID)));
        } else {
            listener.onPurchaseFinished(new BillingResult(response == StoreBillingService.RESULT_OK
                    ? StoreBillingService.RESULT_USER_CANCELED : response), null);
        }
        return true;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
    }

    void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed of.");
    }

    void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("Billing helper is not set up.");
    }

    void log(String message) {
        if (debugLogging) Log.d("RemoveAdsBilling", message);
    }
}
