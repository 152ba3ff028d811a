/*
 * Click handler that starts the remove-ads purchase flow on MainActivity, then logs a close event
 * through AnalyticsLogger.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRemoveAdsPurchase();

        AnalyticsLogger.getInstance(activity).logCloseEvent();
    }
}
