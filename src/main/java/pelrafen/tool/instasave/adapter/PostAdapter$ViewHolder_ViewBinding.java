/*
 * Connects each view field of a PostAdapter row holder to its view in the inflated layout, and
 * clears those fields again on unbind. ButterKnife.bind in the holder's constructor runs this
 * constructor. The binding is in the holder's package, so it can write the package-private fields
 * as well as the public ones.
 */
package pelrafen.tool.instasave.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelrafen.tool.instasave.R;

public class PostAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PostAdapter.ViewHolder target;

    public PostAdapter$ViewHolder_ViewBinding(PostAdapter.ViewHolder target, View source) {
        this.target = target;

        // If a view id is missing from the source layout, or the view has another type, this fails
        // with an exception. The quoted field description is used in that exception's message.
        target.photo = Utils.findRequiredViewAsType(source, R.id.insta_photo, "field 'photo'", ImageView.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", ImageView.class);
        target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
        target.repostBtn = Utils.findRequiredViewAsType(source, R.id.repost_btn, "field 'repostBtn'", ImageView.class);
        target.playIcon = Utils.findRequiredViewAsType(source, R.id.video_play_icon, "field 'playIcon'", ImageView.class);
        target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'username'", TextView.class);
        target.repostUserPhoto = Utils.findRequiredViewAsType(source, R.id.repost_user_photo, "field 'repostUserPhoto'", ImageView.class);
        target.repostUsername = Utils.findRequiredViewAsType(source, R.id.repost_user_name, "field 'repostUsername'", TextView.class);
        target.repostLayout = Utils.findRequiredViewAsType(source, R.id.repost_user_layout, "field 'repostLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PostAdapter.ViewHolder target = this.target;
        // A second unbind fails here, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.photo = null;
        target.downloadBtn = null;
        target.shareBtn = null;
        target.repostBtn = null;
        target.playIcon = null;
        target.userPhoto = null;
        target.username = null;
        target.repostUserPhoto = null;
        target.repostUsername = null;
        target.repostLayout = null;
    }
}
