/*
 * Negative choice in the rate-app dialog: it closes that dialog, shows a follow-up alert titled
 * with the app name, and logs rate_app_negative_click.
 */
package pelrafen.tool.instasave;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class RateAppNegativeListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    RateAppNegativeListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String message = activity.getString(R.string.txt_main_rateapp_dialog_negative_message);
        // Passing null as the OK listener means that button just closes the alert.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.txt_ok, null)
                .show();

        AnalyticsLogger.getInstance(activity).logUrlEvent("rate_app_negative_click");
    }
}
