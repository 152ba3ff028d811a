/*
 * Sets up Firebase Remote Config and starts a fetch whose result is handled by
 * RemoteConfigFetchListener; the instance is stored on the activity so the listener can read
 * values from it.
 */
package pelrafen.tool.instasave;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

class RemoteConfigFetchTask implements Runnable {
    final MainActivity activity;

    RemoteConfigFetchTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        activity.remoteConfig = FirebaseRemoteConfig.getInstance();
        activity.remoteConfig.setConfigSettings(settings);

        // The argument is the cache expiration in seconds: values fetched within the last 1800
        // seconds, 30 minutes, are reused instead of asking the server again.
        activity.remoteConfig.fetch(1800)
                .addOnCompleteListener(new RemoteConfigFetchListener(this));
    }
}
