/*
 * Saves the checked state of its compound button under Constants.disableCaptionDialogKey on each
 * change, so checking stores true and unchecking stores false.
 */
package pelrafen.tool.instasave;

import android.widget.CompoundButton;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class ShowPromptToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    ShowPromptToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.putBoolean(activity, Constants.disableCaptionDialogKey, isChecked);
    }
}
