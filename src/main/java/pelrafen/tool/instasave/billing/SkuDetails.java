/*
 * Pairs a store item's id with its price text; getPrice is the one public accessor.
 */
package pelrafen.tool.instasave.billing;

public class SkuDetails {
    final String sku;
    final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
