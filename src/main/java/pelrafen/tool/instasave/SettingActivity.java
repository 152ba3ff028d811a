/*
 * Settings screen with switches for auto-save and the clipboard service, a dialog for the save
 * folder, clearing of history, the policy page and a remove-ads purchase. onCreate binds the views
 * and gives each one a click listener that holds this activity. The auto-save switch starts from
 * PreferenceStore. The service switch is refreshed on every resume from whether
 * InstasaveClipboardService is running. The purchase uses request code 10001, both when it is
 * launched and when its result comes back through onActivityResult.
 */
package pelrafen.tool.instasave;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import pelrafen.tool.instasave.analytics.AnalyticsStub;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.PhotoDownloader;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.service.InstasaveClipboardService;

public class SettingActivity extends Activity {
    @BindView(R.id.auto_save_tv)
    TextView autoSaveTv;
    @BindView(R.id.switch_auto_save)
    SwitchCompat switchAutoSave;
    @BindView(R.id.service_tv)
    TextView serviceTv;
    @BindView(R.id.switch_service)
    SwitchCompat switchService;
    @BindView(R.id.directory_tv)
    TextView directoryTv;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;
    @BindView(R.id.demo_video_tv)
    TextView demoVideoTv;
    @BindView(R.id.policy_tv)
    TextView policyTv;
    @BindView(R.id.remove_ads_tv)
    TextView removeAdsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Initial state comes from the stored flag; toggleAutoSave keeps the switch and the store
        // in step afterwards.
        switchAutoSave.setChecked(PreferenceStore.getBoolean(this, Constants.enableAutoSaveKey));
        switchAutoSave.setOnClickListener(new AutoSaveClickListener(this));
        autoSaveTv.setOnClickListener(new SettingBackListener(this));
        switchService.setOnClickListener(new ServiceSwitchClickListener(this));
        serviceTv.setOnClickListener(new ServiceToggleClickListener(this));
        directoryTv.setOnClickListener(new DirectoryClickListener(this));
        clearHistoryTv.setOnClickListener(new ClearAllClickListener(this));
        demoVideoTv.setOnClickListener(new DemoVideoClickListener(this));
        policyTv.setOnClickListener(new SettingActionListener(this));
        removeAdsTv.setOnClickListener(new SettingClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, since the service can be started or stopped while this screen is
        // away.
        switchService.setChecked(SaveHelper.isServiceRunning(this, InstasaveClipboardService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code that startRemoveAdsPurchase passes. Other results, or a
        // missing manager, are ignored here.
        if (requestCode == 10001 && MainActivity.removeAdsManager != null) {
            MainActivity.removeAdsManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    void toggleAutoSave() {
        // Reads the stored value rather than the switch, so the store decides: false becomes true
        // and is written before the switch is set to match.
        boolean enabled = !PreferenceStore.getBoolean(this, Constants.enableAutoSaveKey);
        PreferenceStore.putBoolean(this, Constants.enableAutoSaveKey, enabled);
        switchAutoSave.setChecked(enabled);
    }

    void toggleService() {
        Intent serviceIntent = new Intent(this, InstasaveClipboardService.class);
        // Decides from the running service itself, not from the switch, so a switch that is out of
        // step still toggles the real state.
        if (SaveHelper.isServiceRunning(this, InstasaveClipboardService.class)) {
            stopService(serviceIntent);
            // Also cancels the notification whose id is Constants.notificationRequestId.
            PhotoDownloader.cancelNotification(this, Constants.notificationRequestId);
            switchService.setChecked(false);
            Toast.makeText(this, R.string.txt_setting_service_stopped_message, Toast.LENGTH_SHORT).show();
        } else {
            // Uses startForegroundService when SaveHelper.isOreoOrLater holds, where the platform
            // requires it for a foreground service, and startService otherwise.
            if (SaveHelper.isOreoOrLater())
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);
            switchService.setChecked(true);
            Toast.makeText(this, R.string.txt_setting_service_started_main_message, Toast.LENGTH_LONG).show();
        }
    }

    void showDirectoryDialog() {
        EditText input = new EditText(this);
        input.setSingleLine(true);
        // Prefilled with the current folder. OK hands the field to DirectoryDialogListener, and
        // Cancel only closes the dialog.
        input.setText(SaveHelper.getSaveDirectory(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_setting_directory)
                .setView(input)
                .setPositiveButton(R.string.txt_ok, new DirectoryDialogListener(this, input))
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    void clearAllHistory() {
        // History is cleared by writing an empty string under this key.
        PreferenceStore.putString(this, Constants.stringPrefsName, "");
        // Posts an AnalyticsStub on the default bus so that subscribers can react to the clearing.
        EventBus.getDefault().post(new AnalyticsStub());
    }

    void openPolicy() {
        // Does nothing until the remote version is loaded with a non-empty policy URL.
        if (MainActivity.remoteVersion == null || TextUtils.isEmpty(MainActivity.remoteVersion.getPolicyURL())) return;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.remoteVersion.getPolicyURL())));
    }

    void showPremiumDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main_remove_ads);
        TextView subMessage = dialog.findViewById(R.id.unlock_premium_sub_message);
        // isEmpty also covers null, so the line is hidden when no message was loaded.
        if (TextUtils.isEmpty(MainActivity.premiumSubMessage)) {
            subMessage.setVisibility(View.GONE);
        } else {
            subMessage.setText(getString(R.string.txt_premium_dialog_button_sub_message, MainActivity.premiumSubMessage));
        }
        // The "don't show again" box belongs to the prompt of the main screen.
        dialog.findViewById(R.id.checkbox).setVisibility(View.GONE);
        dialog.findViewById(R.id.unlock_premium_btn).setOnClickListener(new UnlockPremiumClickListener(this, dialog));
        dialog.show();
    }

    void startRemoveAdsPurchase() {
        try {
            // The device's ANDROID_ID goes along as the purchase payload.
            String dev = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Request code 10001 has to match the code that onActivityResult checks.
            MainActivity.removeAdsManager.launchPurchaseFlow(this, "instasave_remove_ads", 10001,
                    new RemoveAdsPurchaseListener(this), dev);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.showSnackbar(R.string.txt_setting_remove_ads_failed);
        }
    }

    public void showSnackbar(int stringId) {
        // Anchored on the snackbar_position view, with the background and text colours set by
        // hand.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.snackbar_position), stringId, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSnackBar));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }
}
