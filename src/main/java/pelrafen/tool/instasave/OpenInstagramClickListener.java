/*
 * Tries to start the Instagram app by its package name. When SaveHelper.launchApp reports failure
 * the user sees a snackbar and is sent to the store listing for that package; only a successful
 * launch is logged as instagram_start_click.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.SaveHelper;

class OpenInstagramClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenInstagramClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean launched = SaveHelper.launchApp(activity.getApplicationContext(), Constants.instagramPackage);
        if (!launched) {
            activity.showSnackbar(R.string.txt_can_not_open_ig);
            activity.openStoreListing(Constants.instagramPackage);
        } else {
            AnalyticsLogger.getInstance(activity).logUrlEvent("instagram_start_click");
        }
    }
}
