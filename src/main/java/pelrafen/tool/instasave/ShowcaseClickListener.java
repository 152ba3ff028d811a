/*
 * Starts ShowcaseActivity from the main activity with an explicit intent, then logs a repost event
 * once the launch has been requested.
 */
package pelrafen.tool.instasave;

import android.content.Intent;
import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class ShowcaseClickListener implements View.OnClickListener {

  final MainActivity activity;

  ShowcaseClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    Intent intent = new Intent(activity, ShowcaseActivity.class);
    activity.startActivity(intent);
    AnalyticsLogger.getInstance(activity).logRepostEvent();
  }
}
