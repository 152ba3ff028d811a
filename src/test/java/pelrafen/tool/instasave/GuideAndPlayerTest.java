/*
 * Covers the guide screen opened from the main screen, and PlayerActivity opened from a video row.
 * justPlay walks from a listed video to the player: it taps the row's play icon, takes the
 * dialog's negative button, then builds the player from the intent the main screen started. It can
 * first register the video with ShadowMediaPlayer, which decides whether preparation succeeds. The
 * tests read the player's state text, retry button and background audio option.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** The guide screen, and the player a video row opens. */
public class GuideAndPlayerTest extends AppTestBase {

    @Test
    public void guideButtonOpensTheGuideAndItsCloseButtonEndsIt() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        click(main.openGuidelineBtn);
        Intent guide = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities, so the guide is built by hand from the
        // intent the main screen sent.
        ShowcaseActivity showcase = Robolectric.buildActivity(ShowcaseActivity.class, guide).setup().get();
        click(showcase.findViewById(R.id.showcase_close_btn));
        assertTrue(showcase.isFinishing());
    }

    /** The player a video row's "just play" opens, the host knowing the media. */
    ActivityController<PlayerActivity> justPlay(boolean mediaKnown) {
        MainActivity main = startWithPost("VideoWave2", 1);
        click(row(main, 0).itemView.findViewById(R.id.video_play_icon));
        click(waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // MediaInfo with a 10000 ms duration and no preparation delay. Without it the shadow
        // player fails to prepare, which the retry test relies on.
        if (mediaKnown) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, intent.getData()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // The condition holds at once, so this only idles the main looper, delivering the player's
        // queued callbacks.
        waitFor(() -> true);
        return player;
    }

    @Test
    public void justPlayOpensThePlayerOnTheVideoAndItPlays() {
        PlayerActivity player = justPlay(true).get();
        assertEquals("http://scontent.cdninstagram.com/VideoWave2.mp4", player.contentUri.toString());
        assertEquals(player.getString(R.string.txt_player_state, "playing"), player.playerStateTextView.getText().toString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void failedPreparationOffersRetryWhichPreparesAgain() {
        PlayerActivity player = justPlay(false).get();
        assertEquals(View.VISIBLE, player.retryButton.getVisibility());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, player.contentUri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        click(player.retryButton);
        waitFor(() -> player.isPlaying());
        assertEquals(View.GONE, player.retryButton.getVisibility());
    }

    @Test
    public void backgroundAudioKeepsTheVideoPlayingWhenTheScreenPauses() {
        ActivityController<PlayerActivity> controller = justPlay(true);
        PlayerActivity player = controller.get();
        click(player.audioButton);
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // Picks the popup's first item through its listener directly; that item is the option that
        // keeps audio playing through a pause.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        controller.pause();
        assertTrue(player.isPlaying());
        // With the option cleared, a later pause is expected to release the player and leave the
        // field null.
        player.menuOptionChecked = false;
        controller.resume().pause();
        assertNull(player.player);
    }
}
