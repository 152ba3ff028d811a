/*
 * Runs InstasaveClipboardService on its own under Robolectric and checks three things: its
 * foreground notification, that a copied link is fetched into the stored list, and that auto-save
 * also writes the media file. startService keeps its controller in a static field, so a test can
 * later send more start commands or destroy the service. copy sets the app clipboard, and
 * storedList reads the saved list's JSON text, or an empty string.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.service.InstasaveClipboardService;

/** The clipboard service, fetching on its own while the app is closed. */
public class ClipboardServiceTest extends AppTestBase {

    static ServiceController<InstasaveClipboardService> serviceController;

    InstasaveClipboardService startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1, as a
        // startService call would.
        serviceController = Robolectric.buildService(InstasaveClipboardService.class).create().startCommand(0, 1);
        return serviceController.get();
    }

    static void copy(String text) {
        ((ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    static String storedList() {
        // Reads the raw preference string the list is saved under; empty when nothing has been
        // saved yet.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Constants.prefsName, 0).getString(Constants.stringPrefsName, "");
    }

    @Test
    public void serviceShowsItsNotificationOnItsChannel() {
        InstasaveClipboardService service = startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(Constants.notificationIdKey, notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(Constants.notificationIdKey));
        assertEquals(app.getString(R.string.notification_message), shadowOf(notification).getContentText().toString());
    }

    @Test
    public void copiedLinkIsFetchedOnceIntoTheStoredListUntilTheServiceIsDestroyed() throws InterruptedException {
        startService();
        // A second start command to the running service; the count of 2 checked below shows the
        // copied link was still fetched just once.
        serviceController.startCommand(0, 2);
        copy(link("AlbumTrip3"));
        waitFor(() -> app.getString(R.string.txt_save_photo_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(storedList().contains("TripDay1") && storedList().contains("TripDay2"));
        assertTrue(storedList().contains("\"albumId\":\"AlbumTrip3\""));
        assertEquals(2, PreferenceStore.getCount(app));

        // After destroy the service no longer watches the clipboard: a newly copied link, given
        // 1.5 seconds and an idled looper, leaves both the list and the count unchanged.
        serviceController.destroy();
        copy(link("PhotoPier1"));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storedList().contains("PhotoPier1"));
        assertEquals(2, PreferenceStore.getCount(app));
    }

    @Test
    public void withAutoSaveTheServiceAlsoSavesTheMedia() {
        PreferenceStore.putBoolean(app, Constants.enableAutoSaveKey, true);
        startService();
        copy(link("PhotoPier1"));
        waitFor(() -> PostRowTest.externalFile("QuickSave/sea.lover_PhotoPier1.jpg").length() > 0);
        waitFor(() -> app.getString(R.string.txt_save_photo_successful).equals(ShadowToast.getTextOfLatestToast()));
    }
}
