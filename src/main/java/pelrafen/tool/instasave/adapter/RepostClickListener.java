/*
 * Handles a tap on a post's repost button. It passes the bound post and its row holder to the
 * activity's repost method, or does nothing here when the storage check fails.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;

import pelrafen.tool.instasave.model.InstaPhoto;

class RepostClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final InstaPhoto photo;
    final PostAdapter.ViewHolder holder;

    RepostClickListener(PostAdapter adapter, InstaPhoto photo, PostAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Repost runs the repostMediaWithAd path, after the same permission check.
        if (adapter.activity.checkStoragePermission()) {
            adapter.activity.repostMediaWithAd(photo, holder);
        }
    }
}
