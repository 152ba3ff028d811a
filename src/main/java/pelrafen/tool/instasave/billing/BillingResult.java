package pelrafen.tool.instasave.billing;

/**
 * The store's response code for a billing call; 0 is success.
 */
public class BillingResult {
    final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    /**
     * Any nonzero code is a failure, including negative ones such as VERIFICATION_FAILED.
     */
    public boolean isFailure() {
        return !isSuccess();
    }
}
