/*
 * Dialog button handler that counts closes: it reads the integer under
 * Constants.campaignCancelKey, adds one, writes it back and dismisses the dialog.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class IncrementCounterDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    IncrementCounterDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int count = PreferenceStore.getInt(activity, Constants.campaignCancelKey);
        // OpenLinkDialogListener writes 3 to this same key directly, so this count and that value
        // share one slot.
        count++;
        PreferenceStore.putInt(activity, Constants.campaignCancelKey, count);
        dialog.dismiss();
    }
}
