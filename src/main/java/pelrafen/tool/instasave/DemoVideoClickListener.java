/*
 * Opens the tutorial video from SettingActivity in a viewer with an ACTION_VIEW intent, then logs
 * an end event through AnalyticsLogger.
 */
package pelrafen.tool.instasave;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.download.Constants;

class DemoVideoClickListener implements View.OnClickListener {
    final SettingActivity activity;

    DemoVideoClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = Constants.tutorialVideoUrl;
        // The built-in Constants.tutorialVideoUrl is used unless remote config has filled
        // MainActivity.remoteVersion with a non-empty demo video URL, which then replaces it.
        if (MainActivity.remoteVersion != null && !TextUtils.isEmpty(MainActivity.remoteVersion.getDemoVideoUrl())) {
            url = MainActivity.remoteVersion.getDemoVideoUrl();
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);

        AnalyticsLogger.getInstance(activity).logEndEvent();
    }
}
