// Stand-in for the store's in-app billing service (Google Play), not had here; see README.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the store's in-app billing service (Google Play), which is not had here.
 * It answers as the store does for a user who has paid nothing: no item is owned, no price is
 * known, and a purchase attempt is not paid. Only a test's own call (setOwned, setPrice,
 * setNextPurchasePaid) changes that; reset() returns to unpaid.
 * A paid purchase and an owned item come with the store's purchase data (JSON holding the
 * productId) and a signature. It holds no key and signs nothing: the signature is whatever a
 * test's own call (setSignature) hands it, empty by default.
 */
public final class StoreBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;

    private static final Set<String> owned = new HashSet<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static boolean nextPurchasePaid;
    private static String signature = "";

    private StoreBillingService() {
    }

    /** Test call: the store reports the item as owned. */
    public static synchronized void setOwned(String sku) {
        owned.add(sku);
    }

    /** Test call: the store knows the item's price. */
    public static synchronized void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** Test call: the next purchase attempt is paid. */
    public static synchronized void setNextPurchasePaid() {
        nextPurchasePaid = true;
    }

    /** Test call: the signature handed with every purchase's data. */
    public static synchronized void setSignature(String value) {
        signature = value;
    }

    /** Test call: back to a user who has paid nothing. */
    public static synchronized void reset() {
        owned.clear();
        prices.clear();
        nextPurchasePaid = false;
        signature = "";
    }

    /**
     * Always RESULT_OK here, whatever the package; the Play billing service can answer that
     * billing is unavailable.
     */
    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public static synchronized List<String> getOwnedSkus(String packageName) {
        return new ArrayList<>(owned);
    }

    /** The purchase data of an item bought by this package. */
    public static String getPurchaseData(String packageName, String sku) {
        return "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\"}";
    }

    /** The signature handed with purchase data. */
    public static synchronized String getSignature() {
        return signature;
    }

    /** The item's price, or null when the store gives none. */
    public static synchronized String getPrice(String sku) {
        return prices.get(sku);
    }

    /** A paid attempt owns the item and answers RESULT_OK; an unpaid one RESULT_USER_CANCELED. */
    public static synchronized int purchase(String packageName, String sku, String payload) {
        if (!nextPurchasePaid) return RESULT_USER_CANCELED;
        nextPurchasePaid = false;
        owned.add(sku);
        return RESULT_OK;
    }
}
