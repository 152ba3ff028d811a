/*
 * Tries to launch the app whose package is Constants.instagramPackage. If SaveHelper.launchApp
 * reports failure, it shows a snackbar and opens that package's store listing. A play event is
 * logged on every click, whether or not the launch succeeded.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class OpenInstagramListener implements View.OnClickListener {

  final MainActivity activity;

  OpenInstagramListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    if (!SaveHelper.launchApp(activity.getApplicationContext(), Constants.instagramPackage)) {
      activity.showSnackbar(R.string.txt_can_not_open_ig);
      activity.openStoreListing(Constants.instagramPackage);
    }
    AnalyticsLogger.getInstance(activity).logPlayEvent();
  }
}
