/*
 * Checkbox inside the swipe-delete dialog; its state is saved under
 * Constants.disableDeleteDialogKey, which SwipeDeleteCallback.onSwiped reads to delete at once
 * without a dialog when it is true.
 */
package pelrafen.tool.instasave;

import android.widget.CompoundButton;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class DeleteCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    final SwipeDeleteCallback owner;

    DeleteCheckboxListener(SwipeDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.putBoolean(owner.activity, Constants.disableDeleteDialogKey, isChecked);
    }
}
