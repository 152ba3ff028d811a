/*
 * Makes a tap on the author name act exactly like a tap on the avatar in the same row.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;

class UsernameClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final PostAdapter.ViewHolder holder;

    UsernameClickListener(PostAdapter adapter, PostAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This fires the avatar's current listener, which is set during the same bind.
        holder.userPhoto.performClick();
    }
}
