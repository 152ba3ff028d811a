/*
 * Plays one video through MediaPlayer, draws it on a SurfaceView and drives a MediaController
 * through this activity's own MediaPlayerControl methods. A player is built in onResume when none
 * exists. It is released in onPause unless background audio is on, and always in onDestroy. A
 * failed setup or a playback error shows a retry button that rebuilds the player. The surface and
 * the player can appear in either order, so each side attaches the display when the other already
 * exists. Track popups list the player's tracks of one type, and a choice switches the selected
 * track.
 */
package pelrafen.tool.instasave;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.SubtitleLayout;

/**
 * Plays the video named by the intent's data (a URL or a saved file) on the platform's
 * MediaPlayer, with a MediaController as its controls.
 */
public class PlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnTimedTextListener, MediaController.MediaPlayerControl {
    /**
     * Group of the track items. It differs from Menu.NONE (0), the group of the background-audio
     * item, so that item is never taken for a track.
     */
    static final int MENU_GROUP_TRACKS = 1;
    /**
     * A track at index i of getTrackInfo gets menu id ID_OFFSET + i, and handleMenuItem subtracts
     * it again: index 3 becomes id 5, then 3 again.
     */
    static final int ID_OFFSET = 2;

    @BindView(R.id.shutter)
    View shutterView;
    @BindView(R.id.controls_root)
    View debugRootView;
    @BindView(R.id.video_frame)
    AspectRatioFrameLayout videoFrame;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.debug_text_view)
    TextView debugTextView;
    @BindView(R.id.player_state_view)
    TextView playerStateTextView;
    @BindView(R.id.subtitles)
    SubtitleLayout subtitleLayout;
    @BindView(R.id.retry_button)
    Button retryButton;
    @BindView(R.id.video_controls)
    Button videoButton;
    @BindView(R.id.audio_controls)
    Button audioButton;
    @BindView(R.id.text_controls)
    Button textButton;

    /**
     * The controller bar reads and drives playback through this activity's MediaPlayerControl
     * methods, not the player directly.
     */
    MediaController playerView;
    /**
     * Null after a release; every control method checks for that.
     */
    MediaPlayer player;
    /**
     * Held between surfaceCreated and surfaceDestroyed and null otherwise, so a player made later
     * can still get the display.
     */
    SurfaceHolder surfaceHolder;
    Uri contentUri;
    // Background audio: with it on, sound goes on while the screen is paused.
    boolean menuOptionChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        View root = findViewById(R.id.root);
        root.setOnTouchListener(new PlayerTouchListener(this));
        root.setOnKeyListener(new PlayerKeyListener(this));
        playerView = new MediaController(this);
        playerView.setAnchorView(root);
        playerView.setMediaPlayer(this);
        surfaceView.getHolder().addCallback(this);
        // Shown as text on the debug view and passed to setDataSource by each preparePlayer.
        contentUri = getIntent().getData();
        debugTextView.setText(String.valueOf(contentUri));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when no player exists: with background audio on, onPause kept the player, and
        // it carries on as it is.
        if (player == null) preparePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Otherwise the player is released here, so onResume builds a fresh one that prepares from
        // the start.
        if (!menuOptionChecked) releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released in every case, also when background audio kept it through onPause.
        releasePlayer();
    }

    /**
     * Makes a new player on each call without releasing an old one, so callers release first or
     * call only when player is null, as retry and onResume do.
     */
    void preparePlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnTimedTextListener(this);
        // Hidden until an error shows it again.
        retryButton.setVisibility(View.GONE);
        try {
            player.setDataSource(this, contentUri);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) player.setDisplay(surfaceHolder);
            // Asynchronous: onPrepared starts playback once the player is ready, and the state
            // text reads preparing until then.
            player.prepareAsync();
            setState("preparing");
        } catch (Exception e) {
            // A failure in any of these calls goes the same way as a playback error: the error
            // state text and the retry button.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void releasePlayer() {
        // Calling it twice does nothing more; the second call finds null.
        if (player == null) return;
        player.release();
        player = null;
    }

    void setState(String state) {
        playerStateTextView.setText(getString(R.string.txt_player_state, state));
    }

    /**
     * Toggles the controller and the debug controls together. show(0) keeps the controller up
     * until it is hidden.
     */
    void onScreenTouched() {
        if (playerView.isShowing()) {
            playerView.hide();
            debugRootView.setVisibility(View.GONE);
        } else {
            playerView.show(0);
            debugRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases first so that preparePlayer starts from a new player, whether after an error or at
     * any other time.
     */
    public void retry(View view) {
        releasePlayer();
        preparePlayer();
    }

    public void showVideoPopup(View view) {
        showTrackPopup(new PopupMenu(this, view), null, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
    }

    public void showTextPopup(View view) {
        showTrackPopup(new PopupMenu(this, view), null, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
    }

    public void showAudioPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        // A checkable item outside the track group. Its check mirrors menuOptionChecked, and it is
        // handed to ToggleMenuItemListener.
        MenuItem backgroundAudio = popup.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.txt_background_audio);
        backgroundAudio.setCheckable(true);
        backgroundAudio.setChecked(menuOptionChecked);
        showTrackPopup(popup, new ToggleMenuItemListener(this, backgroundAudio), MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    /**
     * Lists the tracks of one type, the selected one checked; a choice goes to handleMenuItem.
     */
    void showTrackPopup(PopupMenu popup, PopupMenu.OnMenuItemClickListener listener, int trackType) {
        // Empty defaults, so a missing or unprepared player gives a popup with no tracks instead
        // of a crash.
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[0];
        // -1 matches no index, so no item is checked.
        int selected = -1;
        try {
            tracks = player.getTrackInfo();
            selected = player.getSelectedTrack(trackType);
        } catch (RuntimeException ignored) {
            // no player, or one not prepared yet: no tracks to offer
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < tracks.length; i++) {
            // getTrackInfo lists every type together. Other types are skipped while i stays the
            // index into that whole list, which is what selectTrack expects.
            if (tracks[i].getTrackType() != trackType) continue;
            // Numbered from 1 for display: index 0 with language eng reads "#1 eng".
            String name = "#" + (i + 1) + " " + tracks[i].getLanguage();
            menu.add(MENU_GROUP_TRACKS, ID_OFFSET + i, Menu.NONE, name).setChecked(i == selected);
        }
        // Exclusive checking, so the group acts as a single radio choice.
        menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true);
        popup.setOnMenuItemClickListener(new ChainedMenuItemListener(this, listener, trackType));
        popup.show();
    }

    static boolean handleMenuItem(PlayerActivity activity, MenuItem item, int trackType) {
        // Returns false for items outside the track group, such as background audio, and for taps
        // after a release.
        if (activity.player == null || item.getGroupId() != MENU_GROUP_TRACKS) return false;
        activity.player.selectTrack(item.getItemId() - ID_OFFSET);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState("playing");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero size means no video or a size not yet known. Skipping it also avoids a division
        // by zero.
        if (width == 0 || height == 0) return;
        // Example: 1280 by 720 gives the frame a ratio of about 1.778.
        videoFrame.setAspectRatio((float) width / height);
        // The shutter covers the frame until the first nonzero size arrives.
        shutterView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState("ended");
        // The controller stays up at the end so the user can seek or replay.
        playerView.show(0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState("error " + what);
        retryButton.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        // A null text clears the subtitles.
        subtitleLayout.setText(text == null ? "" : text.getText());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Attaches the surface to a running player. A player made later takes it in preparePlayer.
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The player lets go of a surface that no longer exists.
        if (player != null) player.setDisplay(null);
    }

    @Override
    public void start() {
        if (player != null) player.start();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public int getDuration() {
        // These getters return zero or false while no player exists, so the controller can be
        // shown between a release and a prepare.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked, so the controller shows none.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player == null ? 0 : player.getAudioSessionId();
    }
}
