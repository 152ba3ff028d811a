/*
 * Static helpers read and write single values in the app's private shared-preferences file named
 * by Constants.prefsName. Getters return a fixed default when a key is absent: false, 0, 0L, or
 * the empty string for the save directory. Setters write with apply, which updates the in-memory
 * values at once and writes to disk in the background. Callers choose their own keys, except for
 * the media-count, save-directory and server-fetch keys, which come from Constants.
 */
package pelrafen.tool.instasave.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import pelrafen.tool.instasave.download.Constants;

public class PreferenceStore {
    /**
     * Returns a boxed Boolean, but the default makes it false rather than null for a missing key.
     */
    public static Boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Reads the stored save-directory path, or the empty string if none has been stored.
     */
    public static String getSaveDirectory(Context context) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getString(Constants.instasaveDirectoryKey, "");
    }

    /**
     * Read-modify-write of the media count. A stored 5 with value 2 becomes 7, and a negative
     * value lowers the count. Because apply updates memory at once, an immediate getCount call
     * sees the new total. The sum is int arithmetic, so going past Integer.MAX_VALUE wraps to a
     * negative number.
     */
    public static void incrementCount(Context context, int value) {
        int currentCount = getCount(context);
        currentCount += value;
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(Constants.mediaCountKey, currentCount);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Writes under the same key that getUseServerFetch reads.
     */
    public static void setUseServerFetch(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Constants.useServerFetchKey, value);
        editor.apply();
    }

    /**
     * The count incrementCount adds to. It is 0 before anything has been stored.
     */
    public static int getCount(Context context) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getInt(Constants.mediaCountKey, 0);
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * Defaults to false until setUseServerFetch has been called.
     */
    public static Boolean getUseServerFetch(Context context) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).getBoolean(Constants.useServerFetchKey, false);
    }
}
