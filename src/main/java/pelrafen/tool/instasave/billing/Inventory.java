package pelrafen.tool.instasave.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query found: the items owned and the details of the items asked about.
 */
public class Inventory {
    /**
     * Keyed by SKU, so a repeated SKU replaces the earlier entry.
     */
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        // Null for a SKU that was not asked about or had no price.
        return skuDetails.get(sku);
    }
}
