/*
 * Posted to the UI thread by ResolveRedirectTask; it passes the Location header value, which is
 * null when the header was missing, to MainActivity.fetchMedia.
 */
package pelrafen.tool.instasave;

class RedirectResultRunnable implements Runnable {
    final ResolveRedirectTask parent;
    final String location;

    RedirectResultRunnable(ResolveRedirectTask parent, String location) {
        this.parent = parent;
        this.location = location;
    }

    @Override
    public void run() {
        parent.activity.fetchMedia(location);
    }
}
