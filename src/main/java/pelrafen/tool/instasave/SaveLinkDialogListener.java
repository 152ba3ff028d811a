/*
 * Dialog button handler that passes the carried value to openStoreListing, then logs a download
 * event with that value and PreferenceStore.getCount.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.analytics.PreferenceStore;

class SaveLinkDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String url;

    SaveLinkDialogListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openStoreListing(url);

        AnalyticsLogger.getInstance(activity).logDownloadEvent(url, PreferenceStore.getCount(activity));
    }
}
