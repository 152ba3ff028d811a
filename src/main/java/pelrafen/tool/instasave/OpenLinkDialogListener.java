/*
 * Positive button of a link dialog: it writes 3 to the campaign cancel counter, opens the carried
 * target, then logs the target together with PreferenceStore.getCount.
 */
package pelrafen.tool.instasave;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

class OpenLinkDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String url;

    OpenLinkDialogListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore.putInt(activity, Constants.campaignCancelKey, 3);
        // Targets beginning with http, which includes https links, open through ACTION_VIEW;
        // anything else goes to openStoreListing as a package name.
        if (url.startsWith("http")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } else {
            activity.openStoreListing(url);
        }

        AnalyticsLogger.getInstance(activity).logUrlMediaCountEvent(url, PreferenceStore.getCount(activity));
    }
}
