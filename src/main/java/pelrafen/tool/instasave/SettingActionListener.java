/*
 * Calls the setting activity's openPolicy on every click of the attached view.
 */
package pelrafen.tool.instasave;

import android.view.View;

class SettingActionListener implements View.OnClickListener {

  final SettingActivity activity;

  SettingActionListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openPolicy();
  }
}
