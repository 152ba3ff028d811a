/*
 * Calls the setting activity's toggleAutoSave on every click of the attached view.
 */
package pelrafen.tool.instasave;

import android.view.View;

class SettingBackListener implements View.OnClickListener {

  final SettingActivity activity;

  SettingBackListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleAutoSave();
  }
}
