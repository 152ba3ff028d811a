/*
 * Handles the confirm button of the play-or-download dialog. After the storage-permission check it
 * starts the activity's video-saving task with the post's remote video URL and an ".mp4" file
 * name.
 */
package pelrafen.tool.instasave.adapter;

import android.content.DialogInterface;

import pelrafen.tool.instasave.download.SaveHelper;

class DownloadVideoListener implements DialogInterface.OnClickListener {
    final PlayIconClickListener parentHandler;

    DownloadVideoListener(PlayIconClickListener parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.parentHandler.adapter.activity.checkStoragePermission()) {
            // The name comes from the same buildFileName call that PlayIconClickListener checks
            // for on disk.
            this.parentHandler.adapter.activity.new SaveVideoTask(
                    SaveHelper.buildFileName(parentHandler.photo, ".mp4"), this.parentHandler.photo.getVideoUrl(), true
            ).execute();
        }
    }
}
