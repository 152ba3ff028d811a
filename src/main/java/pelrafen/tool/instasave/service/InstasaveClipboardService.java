/*
 * Runs as a sticky foreground service that watches the system clipboard. onStartCommand registers
 * a ClipboardListener, creates the notification channel on Android O and later, and calls
 * startForeground with the notification. Every clip change then reaches checkClipboard, which
 * starts a background ClipboardDownloadTask when the copied text passes SaveHelper.isInstagramUrl.
 * onDestroy removes the listener, so clipboard checks happen only between a start command and
 * destruction.
 */
package pelrafen.tool.instasave.service;

import android.app.Notification;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import pelrafen.tool.instasave.R;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.PhotoDownloader;
import pelrafen.tool.instasave.download.SaveHelper;

public class InstasaveClipboardService extends Service {
    /**
     * A single instance kept for the service's life, so removePrimaryClipChangedListener can find
     * the same object that was added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardListener(this);

    public void checkClipboard() {
        Log.i("ClipboardSvc", "Service performClipboardCheck");
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null
                && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {

            String clipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            if (SaveHelper.isInstagramUrl(clipText)) {
                // A fresh thread for each matching clip keeps the download off the thread that
                // delivers clipboard callbacks.
                new Thread(new ClipboardDownloadTask(this, clipText)).start();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ClipboardSvc", "Service is onBind");
        // Returning null means clients cannot bind; the service is driven only by start requests.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("ClipboardSvc", "Service is created");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("ClipboardSvc", "Service is stopped");
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ClipboardSvc", "Service is onStartCommand");
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // onStartCommand runs on every start request, so the listener is removed first: a service
        // that is already running keeps it registered once.
        clipboard.removePrimaryClipChangedListener(clipListener);
        clipboard.addPrimaryClipChangedListener(clipListener);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PhotoDownloader.createNotificationChannel(this);
        }

        Notification notification = PhotoDownloader.buildNotification(this, getString(R.string.notification_message));
        startForeground(Constants.notificationRequestId, notification);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
