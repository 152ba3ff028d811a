/*
 * Logs a "rate_app_toolbar_click" URL event and then calls the main activity's rateApp, so the
 * event is logged before rating starts.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class RateAppClickListener implements View.OnClickListener {

  final MainActivity activity;

  RateAppClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.getInstance(activity).logUrlEvent("rate_app_toolbar_click");
    activity.rateApp();
  }
}
