/*
 * Shows a short toast with the stored message. PhotoDownloader.showToast posts it to the main
 * looper, so it runs on the UI thread.
 */
package pelrafen.tool.instasave.download;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
