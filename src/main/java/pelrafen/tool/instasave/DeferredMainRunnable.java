/*
 * Runnable whose only work is calling initAds on the held MainActivity.
 */
package pelrafen.tool.instasave;

class DeferredMainRunnable implements Runnable {
    final MainActivity activity;

    DeferredMainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initAds();
    }
}
