/*
 * Drives the buttons of a post row in MainActivity's list under Robolectric and checks what they
 * leave behind: files under external storage, toasts, snackbars, dialogs, clipboard text and
 * started intents. Each test opens the activity with posts through startWithPost and reaches views
 * through row, or through loadedRow when the post's image must be showing. Instagram counts as
 * installed only after installInstagram registers a launcher entry for its package. Video
 * downloads and shares finish asynchronously, so those tests poll with waitFor until a toast
 * appears or an activity starts before asserting.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pelrafen.tool.instasave.adapter.PostAdapter;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.CircleTransform;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.download.ShareUtils;

import java.io.File;
import java.io.InputStream;

/** What the buttons of a listed post do. */
public class PostRowTest extends AppTestBase {

    /** The row once Picasso has shown the post's image. */
    static PostAdapter.ViewHolder loadedRow(MainActivity activity, int position) {
        // Polls until the photo view holds a bitmap 320 pixels wide, which is the size of a post
        // image served by the stub server's media host. Any other drawable, or a bitmap of another
        // width, keeps the wait going.
        waitFor(() -> {
            PostAdapter.ViewHolder holder = row(activity, position);
            return holder.photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) holder.photo.getDrawable()).getBitmap().getWidth() == 320;
        });
        return row(activity, position);
    }

    /**
     * Relative names such as "QuickSave/x.jpg" resolve inside Robolectric's external storage
     * directory.
     */
    static File externalFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * The entry answers a MAIN/LAUNCHER query limited to Instagram's package. Tests that skip this
     * call run as if Instagram were absent, and repostWithoutInstagramShowsItsSnackbar depends on
     * that.
     */
    void installInstagram() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = Constants.instagramPackage;
        info.activityInfo.name = "com.instagram.mainactivity.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Constants.instagramPackage), info);
    }

    @Test
    public void downloadButtonSavesThePhotoIntoTheSaveFolder() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        // The image has already arrived before the click, so the file and toast are checked
        // without waiting. The saved name is user_shortcode.jpg.
        click(loadedRow(activity, 0).itemView.findViewById(R.id.download_btn));
        assertTrue(externalFile("QuickSave/sea.lover_PhotoPier1.jpg").length() > 0);
        assertEquals(activity.getString(R.string.txt_save_photo_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadButtonOfAVideoDownloadsTheMp4() {
        MainActivity activity = startWithPost("VideoWave2", 1);
        click(row(activity, 0).itemView.findViewById(R.id.download_btn));
        waitFor(() -> activity.getString(R.string.txt_save_video_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The stub's video is a 24-byte header followed by the shortcode 256 times. For
        // "VideoWave2" that is 24 + 10 × 256 = 2584 bytes, which clears the 1000-byte floor.
        assertTrue(externalFile("QuickSave Videos/surf.daily_VideoWave2.mp4").length() > 1000);
    }

    @Test
    public void deniedStoragePermissionSavesNothingAndItsAnswerShowsTheSnackbar() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        // Permission is revoked after the activity has started, so the click asks for the
        // permission (request code 0) instead of saving.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(loadedRow(activity, 0).itemView.findViewById(R.id.download_btn));
        assertFalse(externalFile("QuickSave/sea.lover_PhotoPier1.jpg").exists());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand, in the form the system would use for request code 0.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForSnackbar(activity, R.string.txt_request_permission_declined);
    }

    @Test
    public void sharedPhotoGoesThroughTheChooserAndIsDeletedWhenItReturns() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        click(loadedRow(activity, 0).itemView.findViewById(R.id.share_btn));
        // The chooser is started for a result, so its return can later be simulated.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The PNG was written through MediaStoreHost under the URI that ShareUtils recorded, so
        // the fake provider must hold a non-empty file for it.
        assertTrue(MediaStoreHost.files.get(ShareUtils.lastSharedUri).length() > 0);
        // A chooser result makes the app delete the shared media entry, which the next assertion
        // checks.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(MediaStoreHost.files.containsKey(ShareUtils.lastSharedUri));
    }

    @Test
    public void sharedVideoIsDownloadedThenSentAsMp4() throws Exception {
        MainActivity activity = startWithPost("VideoWave2", 1);
        click(row(activity, 0).itemView.findViewById(R.id.share_btn));
        // Sharing a video first downloads it, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        File video = externalFile("QuickSave Videos/surf.daily_VideoWave2.mp4");
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Creates the FileProvider registered for the URI's authority, with its meta-data, so the
        // resolver can open the content URI below.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // The bytes read through the content URI must match the saved MP4's length.
            assertEquals(video.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void repostCopiesTheCreditedCaptionWithTagsTrimmedAndSendsThePhotoToInstagram() throws Exception {
        StringBuilder tags = new StringBuilder("Tags");
        // The caption is "Tags" followed by 30 hashtags, #t1 through #t30.
        for (int i = 1; i <= 30; i++) tags.append(" #t").append(i);
        writePost("ManyTags6", "user=tagger\ncaption=" + tags + "\ntype=image\ncolor=123456\n");
        installInstagram();
        MainActivity activity = startWithPost("ManyTags6", 1);
        click(loadedRow(activity, 0).itemView.findViewById(R.id.repost_btn));
        AlertDialog tip = waitForDialog();
        ((CheckBox) tip.findViewById(R.id.caption_checkbox)).setChecked(true);
        assertTrue(PreferenceStore.getBoolean(activity, Constants.disableCaptionDialogKey));
        click(tip.getButton(AlertDialog.BUTTON_POSITIVE));
        String caption = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(caption.startsWith("Repost from @tagger: Tags #t1 "));
        // Counting '#' characters gives 30: 28 of the post's 30 tags remain (#t29 and #t30 are
        // cut), and the two app tags are added.
        assertEquals(30, caption.length() - caption.replace("#", "").length());
        assertTrue(caption.endsWith(" #t28 #InstaSaveApp #QuickSaveApp"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.instagramPackage, send.getPackage());
        assertEquals("image/*", send.getType());
    }

    @Test
    public void repostOfAVideoSendsTheMp4ToInstagram() {
        installInstagram();
        // With the caption tip disabled before launch, the click goes straight to sending.
        PreferenceStore.putBoolean(app, Constants.disableCaptionDialogKey, true);
        MainActivity activity = startWithPost("VideoWave2", 1);
        click(row(activity, 0).itemView.findViewById(R.id.repost_btn));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.instagramPackage, send.getPackage());
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void hashtagTrimmingCutsTheLastTagsEvenWhenRepeatedOrHoldingRegexSymbols() {
        StringBuilder tags = new StringBuilder("Tags #dup");
        // "#dup" plus #t2 through #t28 makes 28 tags, which is the expected result in both cases.
        for (int i = 2; i <= 28; i++) tags.append(" #t").append(i);
        // 30 tags are cut back to 28. The last "#dup" goes while the first one stays, and "+" in
        // "#a+b" has no regex meaning.
        assertEquals(tags.toString(), SaveHelper.trimHashtags(tags + " #a+b #dup"));
        // 29 tags are cut to 28, and the unmatched "(" in "#(x" must not break the trimming.
        assertEquals(tags.toString(), SaveHelper.trimHashtags(tags + " #(x"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarOfAnyShapeIsCutToACircleWithoutReadingARecycledBitmap() {
        // A 40×30 source gives a 30×30 circle, so the side is the shorter dimension. NATIVE
        // graphics mode makes this run real pixel code.
        Bitmap avatar = new CircleTransform().transform(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertEquals(30, avatar.getWidth());
        assertEquals(30, avatar.getHeight());
        // Any "Bitmap" log that mentions recycling means a recycled bitmap was read, and fails
        // with that message.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Bitmap")) assertFalse(log.msg, log.msg.contains("recycle"));
    }

    @Test
    public void repostWithoutInstagramShowsItsSnackbar() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        click(row(activity, 0).itemView.findViewById(R.id.repost_btn));
        // No launcher entry was registered, so Instagram counts as missing.
        waitForSnackbar(activity, R.string.txt_can_not_open_ig);
    }

    @Test
    public void avatarAndNameOpenThePostInInstagramAndAnAlbumChildItsAlbum() {
        MainActivity activity = startWithPost("AlbumTrip3", 2);
        // An album's rows are its children. Row 1's avatar opens the album's own shortcode, not
        // the child's.
        click(row(activity, 1).itemView.findViewById(R.id.user_photo));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.instagramPackage, open.getPackage());
        assertEquals(Uri.parse("https://www.instagram.com/p/AlbumTrip3"), open.getData());
        click(row(activity, 0).itemView.findViewById(R.id.user_name));
        assertEquals(Uri.parse("https://www.instagram.com/p/AlbumTrip3"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutInstagramThePostOpensInTheBrowser() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        // With activity checks on, starting an intent that no registered activity resolves throws,
        // so the browser entry below must match the view intent.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/p/PhotoPier1")), browser);
        click(row(activity, 0).itemView.findViewById(R.id.user_photo));
        Intent open = shadowOf(activity).getNextStartedActivity();
        // No package is set, so the intent is the plain view intent that the browser entry
        // resolves.
        assertNull(open.getPackage());
        assertEquals(Uri.parse("https://www.instagram.com/p/PhotoPier1"), open.getData());
    }

    @Test
    public void swipedRowAsksFirstCancelKeepsDeleteRemovesAndTheBoxSkipsTheDialog() {
        MainActivity activity = startWithPost("AlbumTrip3", 2);
        SwipeDeleteCallback swipe = new SwipeDeleteCallback(activity);
        // The swipe is delivered straight to the callback, with no touch gesture.
        swipe.onSwiped(row(activity, 0), ItemTouchHelper.START);
        click(waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(2, MainActivity.photoList.size());

        swipe.onSwiped(row(activity, 0), ItemTouchHelper.START);
        AlertDialog confirm = waitForDialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(true);
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, MainActivity.photoList.size());
        // The stored list no longer holds the removed child.
        assertFalse(app.getSharedPreferences(Constants.prefsName, 0).getString(Constants.stringPrefsName, "").contains("TripDay1"));

        // Clears earlier dialogs so the null check below sees only what the third swipe shows.
        ShadowAlertDialog.reset();
        swipe.onSwiped(row(activity, 0), ItemTouchHelper.START);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(MainActivity.photoList.isEmpty());
        // Once the list is empty, the guide layout is shown.
        assertEquals(View.VISIBLE, activity.saveItLayout.getVisibility());
    }

    @Test
    public void videoRowOffersThePlayerAndPhotoRowDoesNot() {
        MainActivity activity = startWithPost("AlbumMix4", 2);
        assertEquals(View.GONE, row(activity, 0).itemView.findViewById(R.id.video_play_icon).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).itemView.findViewById(R.id.video_play_icon).getVisibility());
        click(row(activity, 1).itemView.findViewById(R.id.video_play_icon));
        AlertDialog dialog = waitForDialog();
        // The player icon first offers to download. Declining streams the remote MP4 instead.
        assertEquals(activity.getString(R.string.download_before_notice), shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse("http://scontent.cdninstagram.com/MixClip2.mp4"), player.getData());
        // The player receives the stub's media URL and content_type 3.
        assertEquals(3, player.getIntExtra("content_type", 0));
    }

    @Test
    public void playIconDownloadsFirstThenOpensThePlayer() {
        MainActivity activity = startWithPost("VideoWave2", 1);
        click(row(activity, 0).itemView.findViewById(R.id.video_play_icon));
        // Accepting downloads the video before the player starts, so the file exists once the
        // player has been started.
        click(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(externalFile("QuickSave Videos/surf.daily_VideoWave2.mp4").exists());
    }

    @Test
    public void autoSaveSavesAFetchedPhotoWithItsToast() {
        // The preference is set before launch, so the fetched post is saved without any click.
        PreferenceStore.putBoolean(app, Constants.enableAutoSaveKey, true);
        MainActivity activity = startWithPost("PhotoPier1", 1);
        // The expected toast is the auto-save prefix, a space, and the usual photo toast.
        String toast = activity.getString(R.string.txt_auto_save_prefix) + " " + activity.getString(R.string.txt_save_photo_successful);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(externalFile("QuickSave/sea.lover_PhotoPier1.jpg").length() > 0);
    }
}
