package pelrafen.tool.instasave;

import android.graphics.Color;
import android.view.View;

class ServiceSwitchListener implements View.OnClickListener {

  final MainActivity activity;

  ServiceSwitchListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Reads the switch state after toggling; the icon is tinted with the primary colour only while
    // the switch is checked.
    activity.toggleClipboardService();
    if (!activity.switchService.isChecked()) {
      activity.openIGIconBtn.setColorFilter(Color.TRANSPARENT);
    } else {
      activity.openIGIconBtn
          .setColorFilter(b.g.a.a_2.a(activity, R.color.colorPrimary));
    }
  }
}
