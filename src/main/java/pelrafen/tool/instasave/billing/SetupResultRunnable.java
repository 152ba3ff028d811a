/*
 * Hands a setup result to its listener when run. startSetup posts it so the listener runs on the
 * main thread.
 */
package pelrafen.tool.instasave.billing;

class SetupResultRunnable implements Runnable {
    final BillingHelper.SetupListener listener;
    final BillingResult result;

    SetupResultRunnable(BillingHelper.SetupListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onConnected(result);
    }
}
