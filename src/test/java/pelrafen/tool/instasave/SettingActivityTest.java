/*
 * Opens SettingActivity the way the main screen does and checks each settings row: the auto-save
 * flag, the clipboard service, the save folder, clearing history, the demo video and policy links,
 * and a remove-ads purchase that fails. Results are read back through PreferenceStore, SaveHelper,
 * the shared preferences that hold the main list, or MainActivity's own views. This checks that a
 * setting changed here takes effect where other screens read it.
 */
package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.service.InstasaveClipboardService;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, opened from the main screen. */
public class SettingActivityTest extends AppTestBase {

    /** Settings as the instruction button of the main screen opens it. */
    SettingActivity openSettings(MainActivity main) {
        click(main.instructionBtn);
        // The settings screen is built from the intent the main screen actually started, so it
        // gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void instructionButtonOpensSettings() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        click(main.instructionBtn);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoSaveRowAndSwitchFlipTheStoredValue() {
        SettingActivity settings = openSettings(startMain(new Intent(Intent.ACTION_MAIN)));
        // Tapping the row flips the stored flag and the switch together. Starting from off, one
        // tap turns it on.
        click(settings.autoSaveTv);
        assertTrue(PreferenceStore.getBoolean(settings, Constants.enableAutoSaveKey));
        assertTrue(settings.switchAutoSave.isChecked());
        // Tapping the switch itself flips the flag back to off.
        click(settings.switchAutoSave);
        assertFalse(PreferenceStore.getBoolean(settings, Constants.enableAutoSaveKey));
        assertFalse(settings.switchAutoSave.isChecked());
    }

    @Test
    public void serviceRowStartsTheClipboardService() {
        SettingActivity settings = openSettings(startMain(new Intent(Intent.ACTION_MAIN)));
        click(settings.serviceTv);
        assertEquals(InstasaveClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.switchService.isChecked());
    }

    @Test
    public void chosenFolderIsWhereTheNextSaveLandsAndAnEmptyEntryChangesNothing() throws Exception {
        MainActivity main = startWithPost("PhotoPier1", 1);
        SettingActivity settings = openSettings(main);
        File folder = Files.createTempDirectory("chosen").toFile();
        click(settings.directoryTv);
        AlertDialog dialog = waitForDialog();
        ((EditText) shadowOf(dialog).getView()).setText(folder.getPath());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The chosen path is stored with a trailing "/".
        assertEquals(folder.getPath() + "/", SaveHelper.getSaveDirectory(settings));

        click(settings.directoryTv);
        dialog = waitForDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // An empty entry leaves the earlier folder in place.
        assertEquals(folder.getPath() + "/", SaveHelper.getSaveDirectory(settings));

        click(PostRowTest.loadedRow(main, 0).itemView.findViewById(R.id.download_btn));
        // The main activity is still alive, and its next download lands directly in the chosen
        // folder as user_shortcode.jpg, with no QuickSave subfolder.
        assertTrue(new File(folder, "sea.lover_PhotoPier1.jpg").length() > 0);
    }

    @Test
    public void clearHistoryLeavesTheMainListEmptyWithItsGuide() {
        MainActivity main = startWithPost("AlbumTrip3", 2);
        SettingActivity settings = openSettings(main);
        click(settings.clearHistoryTv);
        click(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(MainActivity.photoList.isEmpty());
        assertEquals(0, main.mainListview.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.saveItLayout.getVisibility());
        // The stored list is kept as an empty string, not removed, so the null default is not
        // returned.
        assertEquals("", app.getSharedPreferences(Constants.prefsName, 0).getString(Constants.stringPrefsName, null));
    }

    @Test
    public void demoVideoRowOpensTheVideo() {
        SettingActivity settings = openSettings(startMain(new Intent(Intent.ACTION_MAIN)));
        click(settings.demoVideoTv);
        assertEquals(Uri.parse(Constants.tutorialVideoUrl), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void policyRowOpensRemoteConfigsPolicyAndNothingWithoutOne() {
        SettingActivity settings = openSettings(startMain(new Intent(Intent.ACTION_MAIN)));
        click(settings.policyTv);
        // Before remote config has loaded, tapping the policy row starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Waits until MainActivity has stored the remote config, which carries the policy link.
        waitFor(() -> MainActivity.remoteVersion != null);
        click(settings.policyTv);
        // The link is the policy URL from the stub server's config.
        assertEquals(Uri.parse("http://downloads.example/policy"), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void removeAdsRowEndsInTheFailureSnackbarWithTheStoreUnpaid() {
        // Gives the remove-ads product a price, so the purchase dialog can offer it.
        com.android.vending.billing.StoreBillingService.setPrice("instasave_remove_ads", "$1.99");
        SettingActivity settings = openSettings(BillingTest.startAndQuery());
        click(settings.removeAdsTv);
        // The unlock button starts a purchase that the store leaves unpaid, which ends in the
        // failure snackbar.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unlock_premium_btn));
        waitForSnackbar(settings, R.string.txt_setting_remove_ads_failed);
    }
}
