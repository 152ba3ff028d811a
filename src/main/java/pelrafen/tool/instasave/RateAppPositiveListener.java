/*
 * Positive choice in the rate-app dialog: it closes it, calls MainActivity.rateApp, stores true
 * under disableAdsDialogSecondKey, logs rate_app_positive_click and shows a long thank-you toast.
 */
package pelrafen.tool.instasave;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class RateAppPositiveListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    RateAppPositiveListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.rateApp();
        // The flag is written right after rateApp returns, whatever rateApp did.
        PreferenceStore.putBoolean(activity, Constants.disableAdsDialogSecondKey, true);
        AnalyticsLogger.getInstance(activity).logUrlEvent("rate_app_positive_click");

        Toast.makeText(activity, R.string.txt_thank_you, Toast.LENGTH_LONG).show();
    }
}
