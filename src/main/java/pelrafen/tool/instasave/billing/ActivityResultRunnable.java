/*
 * Carries a purchase result to RemoveAdsBilling.handleActivityResult, so that launchPurchaseFlow
 * can post it to the main thread, where it is handled after the launching call returns.
 */
package pelrafen.tool.instasave.billing;

import android.content.Intent;

class ActivityResultRunnable implements Runnable {
    final RemoveAdsBilling billing;
    final int requestCode;
    final int resultCode;
    final Intent data;

    ActivityResultRunnable(RemoveAdsBilling billing, int requestCode, int resultCode, Intent data) {
        this.billing = billing;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        billing.handleActivityResult(requestCode, resultCode, data);
    }
}
