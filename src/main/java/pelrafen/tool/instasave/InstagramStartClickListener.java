/*
 * Replays a click on the main activity's openIGBtn and then logs an "instagram_start_click" URL
 * event, so the event is logged after that button's handler has run.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class InstagramStartClickListener implements View.OnClickListener {

  final MainActivity activity;

  InstagramStartClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.openIGBtn.performClick();
    AnalyticsLogger.getInstance(activity).logUrlEvent("instagram_start_click");
  }
}
