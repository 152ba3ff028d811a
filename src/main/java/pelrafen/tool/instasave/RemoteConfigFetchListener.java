/*
 * Completion handler for the Firebase Remote Config fetch started by RemoteConfigFetchTask. On
 * success it activates the fetched values, reads each key into a new InstaVersion held in the
 * static MainActivity.remoteVersion, copies the interstitial frequencies and post URL prefix into
 * Constants, and passes the version to applyVersionConfig. A failed fetch, or any exception while
 * doing this, falls back to MainActivity.checkVersion.
 */
package pelrafen.tool.instasave;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.model.InstaVersion;

class RemoteConfigFetchListener implements OnCompleteListener<Void> {
    final RemoteConfigFetchTask owner;

    RemoteConfigFetchListener(RemoteConfigFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            try {
                // activateFetched has to run before the getters; without it they return the
                // previously active values rather than this fetch's.
                owner.activity.remoteConfig.activateFetched();

                long version = owner.activity.remoteConfig.getLong("version");
                String message = owner.activity.remoteConfig.getString("message");
                String newPackage = owner.activity.remoteConfig.getString("new_package");

                boolean forceUpdate = owner.activity.remoteConfig.getBoolean("force_update");
                boolean newCampaign = owner.activity.remoteConfig.getBoolean("new_campaign");
                boolean isPromo = owner.activity.remoteConfig.getBoolean("is_promo");
                boolean shouldMigrate = owner.activity.remoteConfig.getBoolean("should_migrate");
                boolean useServerFetch = owner.activity.remoteConfig.getBoolean("use_server_fetch");
                String demoVideoUrl = owner.activity.remoteConfig.getString("demo_video_url");
                boolean disableInterstitialOnStart = owner.activity.remoteConfig.getBoolean("disable_interstitial_onstart");
                boolean shouldShowRateApp = owner.activity.remoteConfig.getBoolean("should_show_rate_app");
                boolean showLoveAppToolbar = owner.activity.remoteConfig.getBoolean("show_love_app_toolbar");
                long interstitialFrequency = owner.activity.remoteConfig.getLong("interstitial_frequency");
                long interstitialFrequencyVideo = owner.activity.remoteConfig.getLong("interstitial_frequency_video");
                String igPostPrefix = owner.activity.remoteConfig.getString("instagram_post_prefix");
                boolean defaultProfilePicCrawler = owner.activity.remoteConfig.getBoolean("default_profile_pic_crawler");
                boolean showIntroduceQuicksave = owner.activity.remoteConfig.getBoolean("show_introduce_quicksave");
                long photoNumberLimit = owner.activity.remoteConfig.getLong("photo_number_limit");
                String policyUrl = owner.activity.remoteConfig.getString("policy_url");

                // A fresh InstaVersion replaces the static field before its setters run; other
                // code that reads MainActivity.remoteVersion, such as DemoVideoClickListener, uses
                // this instance.
                MainActivity.remoteVersion = new InstaVersion();
                MainActivity.remoteVersion.setMessage(message);
                // The long is cast to int, keeping only its low 32 bits; a value such as 5 passes
                // through unchanged.
                MainActivity.remoteVersion.setVersion((int) version);
                MainActivity.remoteVersion.setNewCampaign(newCampaign);
                MainActivity.remoteVersion.setNewPackage(newPackage);
                MainActivity.remoteVersion.setForceUpdate(forceUpdate);
                MainActivity.remoteVersion.setPromo(isPromo);
                MainActivity.remoteVersion.setShouldMigrate(shouldMigrate);
                MainActivity.remoteVersion.setUseServerFetch(useServerFetch);
                MainActivity.remoteVersion.setDemoVideoUrl(demoVideoUrl);
                MainActivity.remoteVersion.setDisableInterstitialOnStart(disableInterstitialOnStart);
                MainActivity.remoteVersion.setInterstitialFrequency(interstitialFrequency);
                MainActivity.remoteVersion.setInterstitialFrequencyVideo(interstitialFrequencyVideo);
                MainActivity.remoteVersion.setIgPostPrefix(igPostPrefix);
                MainActivity.remoteVersion.setShouldShowRateApp(shouldShowRateApp);
                MainActivity.remoteVersion.setShowLoveAppToolbar(showLoveAppToolbar);
                MainActivity.remoteVersion.setDefaultProfilePicCrawler(defaultProfilePicCrawler);
                MainActivity.remoteVersion.setShowIntroduceQuicksave(showIntroduceQuicksave);
                MainActivity.remoteVersion.setPhotoNumberLimit(photoNumberLimit);
                MainActivity.remoteVersion.setPolicyURL(policyUrl);

                // The remote frequencies are also copied into static Constants fields, so code
                // that reads those fields gets them without going through InstaVersion.
                Constants.adCheckModulus = interstitialFrequency;
                Constants.adExitModulus = interstitialFrequencyVideo;
                // TextUtils.isEmpty covers null and empty alike; either gives the built-in post
                // URL prefix, any other value is used as it stands.
                if (TextUtils.isEmpty(igPostPrefix)) {
                    Constants.instagramPostUrl = "https://www.instagram.com/p/";
                } else {
                    Constants.instagramPostUrl = igPostPrefix;
                }

                // The same entry point VersionCallback uses for a version received over Retrofit,
                // so both sources are applied the same way.
                owner.activity.applyVersionConfig(MainActivity.remoteVersion);
            } catch (Exception e) {
                // Any exception in reading or applying the values, including one thrown from
                // applyVersionConfig, triggers the checkVersion fallback before the stack trace is
                // printed.
                owner.activity.checkVersion();
                e.printStackTrace();
            }
        } else {
            // A failed fetch task skips activation and goes straight to checkVersion.
            owner.activity.checkVersion();
        }
    }
}
