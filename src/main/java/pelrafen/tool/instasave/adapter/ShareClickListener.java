/*
 * Handles a tap on a post's share button. When the activity's storage-permission check passes, the
 * bound post and its row holder go to the activity's share method.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;

import pelrafen.tool.instasave.model.InstaPhoto;

class ShareClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final InstaPhoto photo;
    final PostAdapter.ViewHolder holder;

    ShareClickListener(PostAdapter adapter, InstaPhoto photo, PostAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.checkStoragePermission()) {
            adapter.activity.shareMediaWithAd(photo, holder);
        }
    }
}
