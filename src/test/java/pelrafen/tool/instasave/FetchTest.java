/*
 * Checks how a shared or handled link becomes rows in MainActivity.photoList, built from post
 * files the local server serves. Most tests start through startWithPost and read the parsed
 * InstaPhoto fields. writePost adds a post file in properties form before the start, and setConfig
 * changes the remote config answers. startWithServerFetch switches the app to its own server and
 * waits for the stored preference before links are handled. The version tests read the update
 * dialog the start shows.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Shadows;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.model.InstaPhoto;

/** Fetching posts: the page scrape, short links, albums, the app's server and remote config. */
public class FetchTest extends AppTestBase {

    @Test
    public void photoIsListedWithAuthorCaptionAvatarAndType() {
        startWithPost("PhotoPier1", 1);
        InstaPhoto photo = MainActivity.photoList.get(0);
        assertEquals("sea.lover", photo.getAuthorName());
        assertEquals("Golden hour at the pier #sunset #sea", photo.getCaption());
        assertEquals("http://scontent.cdninstagram.com/avatar/sea.lover.jpg", photo.getProfilePhoto());
        assertEquals("image", photo.getType());
        assertEquals("PhotoPier1", photo.getPhotoId());
    }

    @Test
    public void videoIsListedWithItsVideoUrl() {
        startWithPost("VideoWave2", 1);
        assertEquals("video", MainActivity.photoList.get(0).getType());
        assertEquals("http://scontent.cdninstagram.com/VideoWave2.mp4", MainActivity.photoList.get(0).getVideoUrl());
    }

    @Test
    public void shortLinkIsFollowedToThePost() {
        // The short form has no /p/ path, yet the row's id must come out as PhotoPier1.
        startMain(shareIntent("http://ig.me/PhotoPier1"));
        waitFor(() -> MainActivity.photoList.size() == 1 && MainActivity.pendingLoadCount == 0);
        assertEquals("PhotoPier1", MainActivity.photoList.get(0).getPhotoId());
    }

    @Test
    public void albumOfPhotosIsListedAsItsPhotoChildren() {
        startWithPost("AlbumTrip3", 2);
        assertEquals("TripDay1", MainActivity.photoList.get(0).getPhotoId());
        assertEquals("TripDay2", MainActivity.photoList.get(1).getPhotoId());
        for (InstaPhoto child : MainActivity.photoList) {
            assertEquals("image", child.getType());
            assertEquals("AlbumTrip3", child.getAlbumId());
            assertEquals("trail.walker", child.getAuthorName());
        }
    }

    @Test
    public void albumHoldingAVideoKeepsEachChildsType() {
        startWithPost("AlbumMix4", 2);
        assertEquals("image", MainActivity.photoList.get(0).getType());
        assertEquals("video", MainActivity.photoList.get(1).getType());
        assertEquals("http://scontent.cdninstagram.com/MixClip2.mp4", MainActivity.photoList.get(1).getVideoUrl());
    }

    @Test
    public void albumWithACommentAfterItsChildrenListsJustItsChildren() throws Exception {
        // children lists two entries of id, type and a third field. The comment line after them
        // must not turn into a third row.
        writePost("AlbumNote5", "user=note.taker\ncaption=Notes\ntype=album\nchildren=NoteA:image:336699, NoteB:video:996633\ncomment=Lovely shots\n");
        startWithPost("AlbumNote5", 2);
        assertEquals(2, MainActivity.photoList.size());
        assertEquals("NoteB", MainActivity.photoList.get(1).getPhotoId());
    }

    /** A start whose remote config turns the app's server on. */
    static MainActivity startWithServerFetch() throws Exception {
        setConfig("use_server_fetch", "true");
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // Waits until the stored preference reports server fetch on, so the links handled after
        // this call see it.
        waitFor(() -> PreferenceStore.getUseServerFetch(activity));
        return activity;
    }

    @Test
    public void serverFetchTakesThePostFromTheAppsServer() throws Exception {
        MainActivity activity = startWithServerFetch();
        activity.handleSharedText(link("VideoWave2"));
        waitFor(() -> MainActivity.photoList.size() == 1 && MainActivity.pendingLoadCount == 0);
        assertEquals("surf.daily", MainActivity.photoList.get(0).getAuthorName());
        assertEquals("video", MainActivity.photoList.get(0).getType());
        assertEquals(1, PreferenceStore.getCount(activity));
    }

    @Test
    public void postTheServerLacksFallsBackToScrapingThePage() throws Exception {
        // app_server=false makes this a post the server lacks, so its caption can only come from
        // the page.
        writePost("PageOnly5", "user=page.only\ncaption=Only on the page\ntype=image\napp_server=false\n");
        MainActivity activity = startWithServerFetch();
        activity.handleSharedText(link("PageOnly5"));
        waitFor(() -> MainActivity.photoList.size() == 1 && MainActivity.pendingLoadCount == 0);
        assertEquals("Only on the page", MainActivity.photoList.get(0).getCaption());
    }

    @Test
    public void unknownLinkEndsInTheFailureSnackbar() throws Exception {
        MainActivity activity = startWithServerFetch();
        // An unknown shortcode ends in the failure snackbar with nothing added to the list.
        activity.handleSharedText(link("Missing9"));
        waitForSnackbar(activity, R.string.txt_save_photo_failed);
        assertTrue(MainActivity.photoList.isEmpty());
    }

    @Test
    public void newerVersionWithoutPromoShowsTheUpdatePrompt() throws Exception {
        // Raising the config's version makes the start show the update prompt. With no promo set,
        // the prompt carries the update message and a visible negative button.
        setConfig("version", "31");
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.txt_update_message, "3.0"), Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void withoutRemoteConfigTheVersionCheckPromptsAForcedUpdate() throws Exception {
        // With the remote config URL cleared, remoteVersion stays null, and the version and force
        // flag reach the prompt through the server's check_version answer. A forced update leaves
        // the negative button hidden.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        try {
            setConfig("version", "31");
            setConfig("force_update", "true");
            startMain(new Intent(Intent.ACTION_MAIN));
            AlertDialog dialog = waitForDialog();
            assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            assertEquals(null, MainActivity.remoteVersion);
        } finally {
            // setUpHost runs again in finally to restore the URL property and the config file,
            // even when an assertion fails.
            setUpHost();
        }
    }
}
