/*
 * Handles the "just play" button of the play dialog by streaming the post's remote video URL.
 */
package pelrafen.tool.instasave.adapter;

import android.content.DialogInterface;

class PlayVideoListener implements DialogInterface.OnClickListener {
    final PlayIconClickListener parentHandler;

    PlayVideoListener(PlayIconClickListener parentHandler) {
        this.parentHandler = parentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same player method also opens saved files; here it gets a URL instead of a local
        // path.
        this.parentHandler.adapter.activity.openVideoPlayer(this.parentHandler.photo.getVideoUrl());
    }
}
