/*
 * OK button of the clear-all dialog; it reaches SettingActivity through the owning click listener
 * and calls clearAllHistory on it.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final ClearAllClickListener owner;

    ClearAllConfirmListener(ClearAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.clearAllHistory();
    }
}
