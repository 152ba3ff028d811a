/*
 * Forwards the click to the setting activity's autoSaveTv view, so that view's own click handler
 * runs.
 */
package pelrafen.tool.instasave;

import android.view.View;

class AutoSaveClickListener implements View.OnClickListener {

  final SettingActivity activity;

  AutoSaveClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.autoSaveTv.performClick();
  }
}
