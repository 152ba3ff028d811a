/*
 * Feeds a list of posts to a RecyclerView. One row layout is inflated per holder, and on every
 * bind the holder is filled from the post at that position. Each tap target gets a small listener
 * object that keeps the adapter, the post and sometimes the holder. These listeners call back into
 * the activity through the adapter's activity field, and that is where permission checks, saving,
 * sharing, reposting and playback happen.
 */
package pelrafen.tool.instasave.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pelrafen.tool.instasave.MainActivity;
import pelrafen.tool.instasave.R;
import pelrafen.tool.instasave.download.CircleTransform;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.model.InstaPhoto;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    /**
     * Package-visible so the listeners in this package can reach the activity's methods.
     */
    MainActivity activity;
    /**
     * The list is kept by reference. Its current size is the item count, so changes made elsewhere
     * show only after the usual RecyclerView notify call.
     */
    ArrayList<InstaPhoto> photos;

    public PostAdapter(MainActivity activity, ArrayList<InstaPhoto> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstaPhoto photo = photos.get(position);

        SaveHelper.loadThumbnail(activity, holder.photo, photo.getUrl());
        // An exception from building or starting the load is swallowed so that the names and click
        // listeners below still get bound. The avatar view then keeps whatever it showed before.
        try {
            RequestCreator creator = Picasso.get().load(photo.getProfilePhoto());
            creator.transform(new CircleTransform());
            creator.placeholder(R.drawable.instagram_round_icon);
            creator.error(R.drawable.instagram_round_icon);
            creator.into(holder.userPhoto);
        } catch (Exception e) {
            // the profile photo is optional
        }

        // The repost avatar is loaded from the same profile-photo URL, with the same circle crop
        // and fallback icons.
        try {
            RequestCreator creator = Picasso.get().load(photo.getProfilePhoto());
            creator.transform(new CircleTransform());
            creator.placeholder(R.drawable.instagram_round_icon);
            creator.error(R.drawable.instagram_round_icon);
            creator.into(holder.repostUserPhoto);
        } catch (Exception e) {
            // the profile photo is optional
        }

        // The same trimmed author name fills both the main and the repost name labels.
        holder.username.setText("" + photo.getAuthorName().trim());
        holder.repostUsername.setText("" + photo.getAuthorName().trim());

        // Listeners are replaced on every bind because holders are recycled. A listener from an
        // earlier bind would still hold the previous post.
        holder.downloadBtn.setOnClickListener(new DownloadClickListener(this, photo, holder));

        holder.shareBtn.setOnClickListener(new ShareClickListener(this, photo, holder));

        holder.repostBtn.setOnClickListener(new RepostClickListener(this, photo, holder));

        holder.userPhoto.setOnClickListener(new UserPhotoClickListener(this, photo));
        holder.username.setOnClickListener(new UsernameClickListener(this, holder));

        // The icon is shown for a video and hidden for any other type.
        if (Constants.mediaTypeVideo.equals(photo.getType())) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        // Both visibility branches are needed because a recycled holder keeps its last state. The
        // listener is set even when the icon is hidden, and for non-video posts it does nothing.
        holder.playIcon.setOnClickListener(new PlayIconClickListener(this, photo));
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    @Override
    public PostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; with false, the view is not attached
        // yet, because RecyclerView adds it later.
        View inflateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_listview_item, parent, false);
        return new PostAdapter.ViewHolder(inflateView);
    }

    /**
     * Holds the views of one row. Non-static, so each holder is tied to its adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.insta_photo)
        public ImageView photo;
        @BindView(R.id.download_btn)
        ImageView downloadBtn;
        @BindView(R.id.share_btn)
        ImageView shareBtn;
        @BindView(R.id.repost_btn)
        ImageView repostBtn;
        @BindView(R.id.video_play_icon)
        ImageView playIcon;
        @BindView(R.id.user_photo)
        ImageView userPhoto;
        @BindView(R.id.user_name)
        TextView username;
        @BindView(R.id.repost_user_photo)
        ImageView repostUserPhoto;
        @BindView(R.id.repost_user_name)
        TextView repostUsername;
        @BindView(R.id.repost_user_layout)
        public LinearLayout repostLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // This fills every field annotated with @BindView, so the fields can be used only
            // after the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }


}
