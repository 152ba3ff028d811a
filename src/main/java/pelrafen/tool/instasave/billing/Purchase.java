/*
 * Holds the product id read from a verified purchase's data.
 */
package pelrafen.tool.instasave.billing;

public class Purchase {
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
