/*
 * Cancel button of the clear-all confirmation built by ClearAllClickListener; it only dismisses
 * the dialog, so no history is cleared.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

class ClearAllCancelListener implements DialogInterface.OnClickListener {
    final ClearAllClickListener owner;

    ClearAllCancelListener(ClearAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
