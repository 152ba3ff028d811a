/*
 * Handles a tap on a post's download button: when the activity's storage-permission check passes,
 * the activity saves the bound post's media, with the row's holder passed along.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;

import pelrafen.tool.instasave.model.InstaPhoto;

class DownloadClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final InstaPhoto photo;
    final PostAdapter.ViewHolder holder;

    DownloadClickListener(PostAdapter adapter, InstaPhoto photo, PostAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // If the check returns false, this listener does nothing more for this tap.
        if (adapter.activity.checkStoragePermission()) {
            adapter.activity.saveMedia(photo, holder);
        }
    }
}
