/*
 * A process-wide logger. Each method takes event values and puts them into an Android Bundle under
 * the keys "url", "media_count" and "success", according to its parameters. Some methods only
 * create an empty Bundle. There is no other state beyond the context kept from the first
 * getInstance call.
 */
package pelrafen.tool.instasave.analytics;

import android.content.Context;
import android.os.Bundle;

// Event bundles are built here but not sent anywhere.
public class AnalyticsLogger {
    private static AnalyticsLogger instance;
    private Context context;

    /**
     * Lazy singleton. The first call creates the instance with its context, and later calls return
     * that same instance whatever context they pass. The instance lives in a static field, so it
     * stays for the whole process.
     */
    public static AnalyticsLogger getInstance(Context context) {
        if (instance == null)
            instance = new AnalyticsLogger(context);
        return instance;
    }

    private AnalyticsLogger(Context context) {
        this.context = context;
    }

    public void logEvent() {
        Bundle bundle = new Bundle();
    }

    public void logMediaCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("media_count", count);
    }

    public void logIntAndFlag(int count, boolean flag) {
        // This method turns its values into text, for example count 3 and flag true become "3" and
        // "true", and builds no Bundle.
        String countText = "" + count;
        String flagText = "" + flag;
    }

    public void logUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
    }

    public void logUrlAndMediaCount(String url, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("media_count", count);
    }

    public void logUrlAndSuccess(String url, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("success", success);
    }

    public void logStartEvent() {
        Bundle bundle = new Bundle();
    }

    public void logMediaCountEvent(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("media_count", count);
    }

    public void logUrlEvent(String url) {
    }

    public void logUrlMediaCountEvent(String url, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("media_count", count);
    }

    public void logUrlSuccessEvent(String url, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("success", success);
    }

    public void logEndEvent() {
        Bundle bundle = new Bundle();
    }

    public void logDownloadEvent(String url, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("media_count", count);
    }

    public void logShareEvent() {
        Bundle bundle = new Bundle();
    }

    public void logRepostEvent() {
        Bundle bundle = new Bundle();
    }

    public void logPlayEvent() {
        Bundle bundle = new Bundle();
    }

    public void logSaveEvent() {
        Bundle bundle = new Bundle();
    }

    public void logDialogEvent() {
        Bundle bundle = new Bundle();
    }

    public void logCancelEvent() {
        Bundle bundle = new Bundle();
    }

    public void logRetryEvent() {
        Bundle bundle = new Bundle();
    }

    public void logOpenEvent() {
        Bundle bundle = new Bundle();
    }

    public void logCloseEvent() {
        Bundle bundle = new Bundle();
    }
}
