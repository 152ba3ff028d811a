/*
 * Decides by chance and stored state whether an ad may appear, through one process-wide instance.
 * The start and exit checks each pass on a random draw, a zero modulus or a last-ad time over a
 * day old, and then also need a stored count of at least 8 and Constants.featureEnabled.
 * shouldShowAd combines the start check with isAdSuppressed, and tryShowAd runs the exit check.
 */
package pelrafen.tool.instasave.download;

import android.content.Context;

import pelrafen.tool.instasave.analytics.PreferenceStore;

import java.util.Random;

public class AdManager {

    private static AdManager instance;
    boolean adShown = false;
    Context context;

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        setup();
    }

    public boolean shouldShowAd() {
        boolean shouldShow = shouldShowAdOnStart();
        if (shouldShow) {
            return isAdSuppressed();
        }
        return shouldShow;
    }

    public boolean isAdSuppressed() {
        return false;
    }

    public void tryShowAd() {
        boolean shouldShow = shouldShowAdOnExit();
        if (shouldShow) {
            isAdSuppressed();
        }
    }

    public void setup() {
    }

    public void checkAdsEnabled() {
        if (Constants.featureEnabled) {

        }
    }

    public boolean shouldShowAdOnStart() {
        int randNumer = new Random().nextInt(100);

        // nextInt(100) gives 0–99, so with modulus 6 the draw passes for 17 of the 100 values (0,
        // 6, …, 96). A zero modulus short-circuits before the remainder, which would otherwise
        // throw an ArithmeticException.
        boolean shouldShow = (Constants.adCheckModulus == 0) || (randNumer % Constants.adCheckModulus == 0) || isLastAdOlderThanDay();
        return shouldShow && (PreferenceStore.getCount(context) >= 8) && Constants.featureEnabled;
    }

    public boolean shouldShowAdOnExit() {
        int randNumer = new Random().nextInt(100);

        // With the exit modulus 3, the draw passes for 34 of the 100 values.
        boolean shouldShow = (Constants.adExitModulus == 0) || (randNumer % Constants.adExitModulus == 0) || isLastAdOlderThanDay();
        return shouldShow && (PreferenceStore.getCount(context) >= 8) && Constants.featureEnabled;
    }

    public boolean isLastAdOlderThanDay() {
        long lastShownAd = PreferenceStore.getLong(context, Constants.lastTimeShowAdKey);
        // 86400000 ms is 24 hours.
        return System.currentTimeMillis() - lastShownAd > 86400000;
    }

}
