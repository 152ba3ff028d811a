/*
 * Resolves a short link on its own thread. It opens the link with redirect following turned off,
 * reads the Location header of the first response and passes that target to savePhoto on the same
 * thread. Any failure is printed and dropped, so no toast appears.
 */
package pelrafen.tool.instasave.download;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

final class RedirectResolver implements Runnable {
    final String url;
    final Context context;
    final String albumId;
    final String caption;

    RedirectResolver(String url, Context context, String albumId, String caption) {
        this.url = url;
        this.context = context;
        this.albumId = albumId;
        this.caption = caption;
    }

    @Override
    public void run() {
        try {
            URL shortLink = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)shortLink.openConnection();
            // If redirects were followed, the header would come from the final page rather than
            // from the short link's own reply.
            conn.setInstanceFollowRedirects(false);
            String redirectUrl = conn.getHeaderField("location");
            PhotoDownloader.savePhoto(context, redirectUrl, albumId, caption);
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
