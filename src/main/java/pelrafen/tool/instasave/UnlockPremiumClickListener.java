/*
 * Handles the unlock button of the premium dialog: it dismisses the dialog first, then starts the
 * remove-ads purchase from SettingActivity.
 */
package pelrafen.tool.instasave;

import android.app.Dialog;
import android.view.View;

class UnlockPremiumClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    UnlockPremiumClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startRemoveAdsPurchase();
    }
}
