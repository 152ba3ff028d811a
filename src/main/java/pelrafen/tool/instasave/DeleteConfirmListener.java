/*
 * Delete button of the swipe-delete confirmation: it removes the swiped row from the static
 * MainActivity.photoList, notifies postAdapter, persists the list and shows saveItLayout once the
 * list is empty.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SwipeDeleteCallback owner;
    final RecyclerView.ViewHolder holder;

    DeleteConfirmListener(SwipeDeleteCallback owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The position is read from the holder only now, at click time; if the holder has no
            // position it reports -1, remove throws and the catch prints the error with the list
            // unchanged.
            MainActivity.photoList.remove(holder.getAdapterPosition());
            MainActivity.postAdapter.notifyItemRemoved(holder.getAdapterPosition());

            owner.activity.persistPhotoList();
            if (MainActivity.photoList.size() == 0)
                owner.activity.saveItLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
