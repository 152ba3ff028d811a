/*
 * Runnable that deletes one content URI through the context's ContentResolver, swallowing any
 * exception so a failed or already-removed entry does not crash the thread that runs it.
 */
package pelrafen.tool.instasave.download;

import android.content.Context;
import android.net.Uri;

final class DeleteUriTask implements Runnable {
        final Context context;
        final Uri uri;

        DeleteUriTask(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void run() {
            try {
                this.context.getContentResolver().delete(this.uri, null, null);
            } catch (Exception e) {
            }
        }
    }
