// Stand-in for Firebase Remote Config's settings, which are not served; see README.
package com.google.firebase.remoteconfig;

/**
 * STAND-IN for Firebase Remote Config's settings (see FirebaseRemoteConfig): holds the developer
 * mode flag, which the stand-in does not act on.
 */
public class FirebaseRemoteConfigSettings {
    /**
     * No getter here; Firebase exposes isDeveloperModeEnabled().
     */
    final boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
