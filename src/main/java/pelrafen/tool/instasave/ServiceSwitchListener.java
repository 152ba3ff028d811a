/*
 * Toggles the clipboard service, then reads switchService. It tints openIGIconBtn with the primary
 * color when the switch is checked and sets the filter to transparent when it is not.
 */
package pelrafen.tool.instasave;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

class ServiceSwitchListener implements View.OnClickListener {

  final MainActivity activity;

  ServiceSwitchListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.toggleClipboardService();
    if (!activity.switchService.isChecked()) {
      activity.openIGIconBtn.setColorFilter(Color.TRANSPARENT);
    } else {
      activity.openIGIconBtn
          .setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
    }
  }
}
