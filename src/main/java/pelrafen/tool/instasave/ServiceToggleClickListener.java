/*
 * Click handler that calls SettingActivity.toggleService, the same effect as
 * ServiceSwitchClickListener.
 */
package pelrafen.tool.instasave;

import android.view.View;

class ServiceToggleClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ServiceToggleClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleService();
    }
}
