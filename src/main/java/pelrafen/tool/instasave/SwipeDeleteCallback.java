/*
 * Lets the user swipe rows of MainActivity's photo list away to delete them, with dragging
 * disabled. On a swipe it either shows a confirmation dialog handled by DeleteCancelListener,
 * DeleteConfirmListener and DeleteCheckboxListener, or deletes at once when the
 * disableDeleteDialogKey preference is true. Both paths remove from the static
 * MainActivity.photoList, notify postAdapter, persist the list and show saveItLayout when nothing
 * is left.
 */
package pelrafen.tool.instasave;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import pelrafen.tool.instasave.download.Constants;

class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    final MainActivity activity;

    SwipeDeleteCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            // Locks the shared list while deciding and, on the direct path, while removing; the
            // dialog path only builds the dialog here, so its later removal in
            // DeleteConfirmListener runs outside this lock.
            synchronized (MainActivity.photoList) {
                SharedPreferences prefs = activity.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
                // The flag defaults to false, so swipes ask for confirmation until
                // DeleteCheckboxListener has stored true.
                if (prefs.getBoolean(Constants.disableDeleteDialogKey, false) == false) {
                    View v = View.inflate(activity, R.layout.delete_checkbox, null);
                    CheckBox checkBox = v.findViewById(R.id.checkbox);
                    checkBox.setOnCheckedChangeListener(new DeleteCheckboxListener(this));
                    checkBox.setText(R.string.txt_delete_checkbox);

                    // The view holder goes to the confirm listener so the row position is looked
                    // up only when Delete is pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setMessage(R.string.txt_delete_confirm_message)
                            .setView(v)
                            .setNegativeButton(R.string.txt_cancel, new DeleteCancelListener(this))
                            .setPositiveButton(R.string.txt_delete_now, new DeleteConfirmListener(this, viewHolder));

                    // Non-cancelable, so one button must close it: Cancel rebinds the rows, Delete
                    // removes the swiped one.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // Same removal as DeleteConfirmListener, done at once; a -1 position from a
                    // holder without a position makes remove throw, and the outer catch prints it.
                    MainActivity.photoList.remove(viewHolder.getAdapterPosition());
                    MainActivity.postAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());

                    activity.persistPhotoList();
                    if (MainActivity.photoList.size() == 0)
                        activity.saveItLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = 0;
        // A swipe toward START or END both count, so a row can be flung either way; the zero drag
        // flags go with onMove returning false.
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
}
