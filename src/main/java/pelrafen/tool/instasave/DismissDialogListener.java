/*
 * Dialog button handler that only dismisses the dialog it belongs to; nothing is saved or logged.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
