/*
 * Delivers a query's result and inventory to its listener when run. RemoveAdsBilling posts it to
 * its main handler, so listeners run on the main thread.
 */
package pelrafen.tool.instasave.billing;

class QueryResultRunnable implements Runnable {
    final BillingHelper.QueryListener listener;
    final BillingResult result;
    final Inventory inventory;

    QueryResultRunnable(BillingHelper.QueryListener listener, BillingResult result, Inventory inventory) {
        this.listener = listener;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        listener.onResult(result, inventory);
    }
}
