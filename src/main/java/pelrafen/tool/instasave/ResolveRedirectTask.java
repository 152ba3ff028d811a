/*
 * Resolves where a link points: it opens a connection that does not follow redirects, reads the
 * first response's Location header, and hands that value to the UI thread through
 * RedirectResultRunnable. The request is blocking network I/O.
 */
package pelrafen.tool.instasave;

import java.net.HttpURLConnection;
import java.net.URL;

class ResolveRedirectTask implements Runnable {
    final MainActivity activity;
    final String url;

    ResolveRedirectTask(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL redirectUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) redirectUrl.openConnection();
            // With redirects off, the Location of the first response is returned as is instead of
            // being followed; getHeaderField sends the request.
            con.setInstanceFollowRedirects(false);

            final String location = con.getHeaderField("location");

            activity.runOnUiThread(new RedirectResultRunnable(this, location));
            con.disconnect();
        } catch (Exception e) {
            // Failures are only printed, so fetchMedia is not called for that URL.
            e.printStackTrace();
        }
    }
}
