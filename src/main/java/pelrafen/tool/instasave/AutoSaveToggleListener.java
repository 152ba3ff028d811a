/*
 * Persists a compound button's state: each time it changes, the new checked value is written
 * through PreferenceStore under Constants.disableAdsDialogKey, so true when checked and false when
 * unchecked.
 */
package pelrafen.tool.instasave;

import android.widget.CompoundButton;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class AutoSaveToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    AutoSaveToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.putBoolean(activity, Constants.disableAdsDialogKey, isChecked);
    }
}
