/*
 * Handles a tap on the author avatar by asking the activity to open the bound post.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;

import pelrafen.tool.instasave.model.InstaPhoto;

class UserPhotoClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final InstaPhoto photo;

    UserPhotoClickListener(PostAdapter adapter, InstaPhoto photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.openInstagramPost(photo);
    }
}
