package pelrafen.tool.instasave.billing;

/**
 * Callbacks of the billing queries; RemoveAdsBilling calls them on the main thread.
 */
public class BillingHelper {

    /**
     * Called once per startSetup with the support check's response.
     */
    public interface SetupListener {
        void onConnected(BillingResult result);
    }

    public interface QueryListener {
        void onResult(BillingResult result, Inventory inventory);
    }
}
