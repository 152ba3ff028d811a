/*
 * Click handler that calls SettingActivity.toggleService; ServiceToggleClickListener has the same
 * effect.
 */
package pelrafen.tool.instasave;

import android.view.View;

class ServiceSwitchClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ServiceSwitchClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleService();
    }
}
