/*
 * Handles a tap on the clear-all control in SettingActivity. It first runs AdManager setup on the
 * application context, then asks for confirmation in a dialog whose buttons go to
 * ClearAllCancelListener and ClearAllConfirmListener.
 */
package pelrafen.tool.instasave;

import android.app.AlertDialog;
import android.view.View;

import pelrafen.tool.instasave.download.AdManager;

class ClearAllClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearAllClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AdManager.getInstance(activity.getApplicationContext()).setup();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.txt_delete_all_confirm_message)
                .setNegativeButton(R.string.txt_cancel, new ClearAllCancelListener(this))
                .setPositiveButton(R.string.txt_ok, new ClearAllConfirmListener(this));

        // Non-cancelable, so back or an outside tap cannot close it and the user must pick Cancel
        // or OK.
        builder.setCancelable(false);
        builder.show();
    }
}
