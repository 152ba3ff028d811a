/*
 * Cancel button of the swipe-delete confirmation: it dismisses the dialog and rebinds every row,
 * so the swiped row, which was not removed, is drawn again.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final SwipeDeleteCallback owner;

    DeleteCancelListener(SwipeDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.postAdapter.notifyDataSetChanged();
    }
}
