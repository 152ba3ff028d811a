/*
 * Handles a tap on the play icon of a video post. If a file with the post's expected name is
 * already in the save directory, it opens the local file. Otherwise it asks the user to choose:
 * download first (DownloadVideoListener) or stream the remote URL (PlayVideoListener). Both dialog
 * handlers reach the post and activity through this listener's fields.
 */
package pelrafen.tool.instasave.adapter;

import android.app.AlertDialog;
import android.view.View;

import pelrafen.tool.instasave.R;
import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.model.InstaPhoto;

import java.io.File;

class PlayIconClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final InstaPhoto photo;

    PlayIconClickListener(PostAdapter adapter, InstaPhoto photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        // Posts of any other type do nothing here, so no dialog is shown and nothing is logged.
        if (Constants.mediaTypeVideo.equals(this.photo.getType())) {
            // The directory and name are joined by plain string concatenation with no separator
            // added.
            String fileName = SaveHelper.getSaveDirectory(this.adapter.activity) + SaveHelper.buildFileName(this.photo, ".mp4");
            if (new File(fileName).exists()) {
                this.adapter.activity.openVideoPlayer(fileName);
            } else {
                new AlertDialog.Builder(this.adapter.activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.download_before_notice)
                        .setPositiveButton(R.string.txt_ok, new DownloadVideoListener(this))
                        .setNegativeButton(R.string.txt_just_play, new PlayVideoListener(this)).show();
            }
            // This runs for every video tap, whether the local file was opened or the dialog was
            // shown.
            AnalyticsLogger.getInstance(this.adapter.activity).logDialogEvent();
        }
    }
}
