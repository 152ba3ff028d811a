/*
 * Dialog button handler that carries one photo and its adapter view holder and passes both to
 * MainActivity.repostPhoto when clicked.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

import pelrafen.tool.instasave.adapter.PostAdapter;
import pelrafen.tool.instasave.model.InstaPhoto;

class DeleteItemDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final InstaPhoto photo;
    final PostAdapter.ViewHolder holder;

    DeleteItemDialogListener(MainActivity activity, InstaPhoto photo, PostAdapter.ViewHolder holder) {
        this.activity = activity;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.repostPhoto(photo, holder);
    }
}
