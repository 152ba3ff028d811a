/*
 * Opens the settings activity's premium dialog on every click, whichever view was tapped.
 */
package pelrafen.tool.instasave;

import android.view.View;

class SettingClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showPremiumDialog();
    }
}
