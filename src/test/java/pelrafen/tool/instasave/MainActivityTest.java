/*
 * Exercises MainActivity through its lifecycle under Robolectric. It covers the first-start guide,
 * the list saved on destroy and read back, the remote photo limit, and the open buttons falling
 * back to store listings. It also covers clipboard watching, the service switch, and the rate,
 * promo and premium prompts. Many tests seed PreferenceStore before startMain to choose which
 * prompt the start shows, then destroy through the shared controller and start again to check what
 * persisted. storeListing builds the market URI the fallbacks are compared with.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.service.InstasaveClipboardService;

import java.util.Collections;

/** The main screen: its start, stored list, buttons, clipboard, service switch and prompts. */
public class MainActivityTest extends AppTestBase {

    static Uri storeListing(String pkg) {
        return Uri.parse("market://details?id=" + pkg);
    }

    @Test
    public void firstStartShowsTheGuideAndOpensTheShowcaseOnce() {
        // setUpHost marks the guide as shown; clearing that flag makes this a first start.
        PreferenceStore.putBoolean(app, Constants.showcaseShowedKey, false);
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, activity.saveItLayout.getVisibility());
        assertEquals(ShowcaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        MainActivity second = startMain(new Intent(Intent.ACTION_MAIN));
        // The second start, after the first stored the flag, must start no activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void savedListIsStoredOnDestroyAndReadBackOnTheNextStart() {
        startWithPost("PhotoPier1", 1);
        // Blanking the stored string first shows that what is found after destroy was written by
        // the destroy itself, not at fetch time.
        PreferenceStore.putString(app, Constants.stringPrefsName, "");
        controller.pause().stop().destroy();
        assertTrue(app.getSharedPreferences(Constants.prefsName, 0).getString(Constants.stringPrefsName, "").contains("PhotoPier1"));
        MainActivity next = startMain(new Intent(Intent.ACTION_MAIN));
        assertEquals("PhotoPier1", MainActivity.photoList.get(0).getPhotoId());
        // With a saved list to show, the guide layout is hidden.
        assertEquals(View.GONE, next.saveItLayout.getVisibility());
    }

    @Test
    public void listIsTrimmedToRemoteConfigsPhotoLimit() throws Exception {
        // A limit of 1 on a two-photo album keeps only the first child, both in the list and in
        // the stored string.
        setConfig("photo_number_limit", "1");
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // Waits for remote config to arrive, so the limit is in force before the link is handled.
        waitFor(() -> MainActivity.remoteVersion != null);
        activity.handleSharedText(link("AlbumTrip3"));
        // Waits on the count as well as on pending loads, so the album's rows have been added and
        // trimmed before the checks.
        waitFor(() -> MainActivity.pendingLoadCount == 0 && PreferenceStore.getCount(activity) == 3);
        assertEquals(1, MainActivity.photoList.size());
        String stored = app.getSharedPreferences(Constants.prefsName, 0).getString(Constants.stringPrefsName, "");
        assertTrue(stored.contains("TripDay1") && !stored.contains("TripDay2"));
    }

    @Test
    public void openInstagramButtonsFallBackToTheStoreWithoutInstagram() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // No Instagram app is installed under Robolectric, so the open button shows the
        // can-not-open snackbar and starts the store listing instead.
        click(activity.openIGBtn);
        waitForSnackbar(activity, R.string.txt_can_not_open_ig);
        assertEquals(storeListing(Constants.instagramPackage), shadowOf(activity).getNextStartedActivity().getData());
        // The icon and toolbar buttons fall back the same way; only the main button's snackbar is
        // checked.
        for (View button : new View[]{activity.openIGIconBtn, activity.openInstaToolbarBtn}) {
            click(button);
            assertEquals(storeListing(Constants.instagramPackage), shadowOf(activity).getNextStartedActivity().getData());
        }
    }

    @Test
    public void grantedPermissionAnswerShowsItsSnackbar() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // The answer is fed straight in: request code 0 with the write permission granted is
        // enough for the granted snackbar.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForSnackbar(activity, R.string.txt_request_permission_granted);
    }

    @Test
    public void linkCopiedWhileOpenIsFetchedOnceAndTheSameTextNotAgainNorByAClosedScreen() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", link("PhotoPier1")));
        waitFor(() -> PreferenceStore.getCount(activity) == 1);
        // Setting the same text again must start no load: pendingLoadCount is 0 at once, with no
        // waiting.
        clipboard.setPrimaryClip(ClipData.newPlainText("", link("PhotoPier1")));
        assertEquals(0, MainActivity.pendingLoadCount);
        assertEquals(1, MainActivity.photoList.size());

        // a screen closed and opened again: the closed one no longer watches the clipboard
        controller.pause().stop().destroy();
        // Waits for any loads the new start began to finish, so the single pending load counted
        // after the copy belongs to the new link.
        MainActivity next = startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> MainActivity.pendingLoadCount == 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("", link("VideoWave2")));
        // Read right after the copy with no looper run, so the clipboard listener must count the
        // load straight away.
        assertEquals(1, MainActivity.pendingLoadCount);
        waitFor(() -> MainActivity.pendingLoadCount == 0);
        assertEquals(3, PreferenceStore.getCount(next));
    }

    @Test
    public void linkLeftOnTheClipboardIsFetchedAtLaunch() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link("VideoWave2")));
        // The link was put on the clipboard before the start, so it is picked up during launch
        // without any copy event.
        startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> MainActivity.photoList.size() == 1);
        assertEquals("VideoWave2", MainActivity.photoList.get(0).getPhotoId());
    }

    @Test
    public void serviceSwitchStartsTheServiceAndStopsIt() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // The first tap, with no service running, starts it, shows the started toast and tints the
        // open icon.
        click(activity.switchService);
        assertEquals(InstasaveClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.txt_setting_service_started_main_message), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.openIGIconBtn.getColorFilter());
        // Lists the service as running in the ActivityManager shadow, so the second tap sees it
        // running and stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, InstasaveClipboardService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        click(activity.switchService);
        assertEquals(InstasaveClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.txt_setting_service_stopped_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.switchService.isChecked());
    }

    @Test
    public void ratePromptOpensTheStoreAndIsNotAskedAgain() {
        // Six counted uses is enough for the start to show the rate prompt at once, with no
        // waiting.
        PreferenceStore.incrementCount(app, 6);
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        click(shownDialog(R.id.rate_app_btn).findViewById(R.id.rate_app_btn));
        assertEquals(storeListing(app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        controller.pause().stop().destroy();
        // Resetting the last-shown time and the dialog record rules both out, so the missing
        // prompt below comes from the answer stored when the store was opened.
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, 0);
        ShadowDialog.reset();
        startMain(new Intent(Intent.ACTION_MAIN));
        assertNull(shownDialog(R.id.rate_app_btn));
    }

    @Test
    public void ratePromptsNegativeButtonShowsItsMessage() {
        PreferenceStore.incrementCount(app, 6);
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        click(shownDialog(R.id.rate_app_btn).findViewById(R.id.rate_app_negative));
        AlertDialog message = waitForDialog();
        assertEquals(activity.getString(R.string.txt_main_rateapp_dialog_negative_message), shadowOf(message).getMessage().toString());
    }

    @Test
    public void ratePromptFollowsRemoteConfig() {
        PreferenceStore.incrementCount(app, 6);
        // A last showing set to now holds the prompt back at start despite the usage count.
        // Resetting it to 0 lets the direct call show it.
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> MainActivity.remoteVersion != null);
        assertNull(shownDialog(R.id.rate_app_btn));
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, 0);
        activity.maybeShowRateDialog();
        assertNotNull(shownDialog(R.id.rate_app_btn));
    }

    @Test
    public void loveToolbarButtonOpensTheStoreListing() {
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        // The button's visibility is waited for rather than read straight after the start.
        waitFor(() -> activity.loveToolbarBtn.getVisibility() == View.VISIBLE);
        click(activity.loveToolbarBtn);
        assertEquals(storeListing(app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void cancelledPromoCountsItsCancels() throws Exception {
        StringBuilder list = new StringBuilder("{\"list\":[");
        // Four saved rows in the JSON form the list is kept in, plus a first open 50 hours back
        // (50 × 3600 × 1000 ms), set up the promo. The rate prompt is held back by its last
        // showing.
        for (int i = 0; i < 4; i++) list.append(i > 0 ? "," : "").append("{\"authorName\":\"a\",\"photoId\":\"P").append(i).append("\",\"url\":\"u").append(i).append("\"}");
        PreferenceStore.putString(app, Constants.stringPrefsName, list + "]}");
        PreferenceStore.putLong(app, Constants.firstTimeAppOpenKey, System.currentTimeMillis() - 50 * 3600 * 1000L);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        setConfig("version", "31");
        setConfig("is_promo", "true");
        setConfig("new_package", "com.other.app");
        setConfig("message", "Try our other app");
        startMain(new Intent(Intent.ACTION_MAIN));
        AlertDialog promo = waitForDialog();
        assertEquals("Try our other app", shadowOf(promo).getMessage().toString());
        click(promo.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button cancels the promo, and that cancel is counted once under the stored
        // cancel key.
        assertEquals(1, PreferenceStore.getInt(app, Constants.campaignCancelKey));
    }


    @Test
    public void premiumPromptShowsTheStoresPriceAndItsBoxIsStored() {
        // The price set here is what premiumSubMessage must equal, and what the dialog shows
        // inside its own sentence.
        com.android.vending.billing.StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> "$1.99".equals(MainActivity.premiumSubMessage));
        Dialog premium = openPremiumDialog(activity);
        assertEquals("only $1.99, once", ((TextView) premium.findViewById(R.id.unlock_premium_sub_message)).getText().toString());
        ((CheckBox) premium.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(PreferenceStore.getBoolean(app, Constants.disableAdsDialogKey));
    }

    @Test
    public void premiumPromptHidesThePriceLineWhenTheStoreGaveNone() {
        // Unlike the test above, no price is set, and openPremiumDialog is called without waiting
        // for premiumSubMessage.
        PreferenceStore.incrementCount(app, 6);
        PreferenceStore.putLong(app, Constants.lastRateAppShowKey, System.currentTimeMillis());
        MainActivity activity = startMain(new Intent(Intent.ACTION_MAIN));
        Dialog premium = openPremiumDialog(activity);
        assertEquals(View.GONE, premium.findViewById(R.id.unlock_premium_sub_message).getVisibility());
    }
}
