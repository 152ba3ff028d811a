// Stand-in for Firebase Remote Config, which is not served; see README.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * STAND-IN for Firebase Remote Config, which is not served. fetch() reads one JSON object of
 * keys and values, off the main thread, from the URL named by the system property
 * "firebase.remoteconfig.url"; activateFetched() makes the fetched values the ones the getters
 * read. A missing key reads as 0, "" or false. No URL set, or a failed fetch, fails the task.
 */
public class FirebaseRemoteConfig {
    public static final String URL_PROPERTY = "firebase.remoteconfig.url";
    private static FirebaseRemoteConfig instance;

    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Settings are dropped in this stub; Firebase keeps them, developer mode included.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * cacheExpirationSeconds is ignored: every call fetches, unlike Firebase, which serves cached
     * values younger than that.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String url = System.getProperty(URL_PROPERTY);
        new Thread(() -> {
            try {
                if (url == null || url.isEmpty()) throw new IOException("no remote config URL set (" + URL_PROPERTY + ")");
                JSONObject values = new JSONObject(read(url));
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                source.setResult(null);
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized long getLong(String key) {
        return active.optLong(key, 0);
    }

    public synchronized String getString(String key) {
        return active.optString(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return active.optBoolean(key, false);
    }

    private static String read(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
