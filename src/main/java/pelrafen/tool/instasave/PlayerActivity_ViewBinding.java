/*
 * Binds the player screen's views into fields of PlayerActivity and later clears them. The
 * constructor looks up each view by id inside the given root view and writes it straight into the
 * activity's fields. unbind nulls the same fields and drops the target, so it can run only once
 * per binding. A field bound in the constructor must also be cleared in unbind, or the activity
 * keeps a reference to the view tree.
 */
package pelrafen.tool.instasave;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;

public class PlayerActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind and null afterwards, which is how a second unbind is detected.
     */
    private PlayerActivity target;

    public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
        this.target = target;

        // Each required lookup throws at once if the id is missing from source; the typed variant
        // also throws if the view has a different class, and the quoted text names the field in
        // that error.
        target.shutterView = Utils.findRequiredView(source, R.id.shutter, "field 'shutterView'");
        target.debugRootView = Utils.findRequiredView(source, R.id.controls_root, "field 'debugRootView'");
        target.videoFrame = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'videoFrame'", AspectRatioFrameLayout.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
        target.debugTextView = Utils.findRequiredViewAsType(source, R.id.debug_text_view, "field 'debugTextView'", TextView.class);
        target.playerStateTextView = Utils.findRequiredViewAsType(source, R.id.player_state_view, "field 'playerStateTextView'", TextView.class);
        target.subtitleLayout = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'subtitleLayout'", SubtitleLayout.class);
        target.retryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'retryButton'", Button.class);
        target.videoButton = Utils.findRequiredViewAsType(source, R.id.video_controls, "field 'videoButton'", Button.class);
        target.audioButton = Utils.findRequiredViewAsType(source, R.id.audio_controls, "field 'audioButton'", Button.class);
        target.textButton = Utils.findRequiredViewAsType(source, R.id.text_controls, "field 'textButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlayerActivity target = this.target;
        // A repeated call fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shutterView = null;
        target.debugRootView = null;
        target.videoFrame = null;
        target.surfaceView = null;
        target.debugTextView = null;
        target.playerStateTextView = null;
        target.subtitleLayout = null;
        target.retryButton = null;
        target.videoButton = null;
        target.audioButton = null;
        target.textButton = null;
    }
}
