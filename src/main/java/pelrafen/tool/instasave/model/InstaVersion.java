/*
 * Carries a settings response parsed by Gson. Snake_case JSON keys map through SerializedName onto
 * boolean flags, URL and package strings, and long counts, while version and message match keys of
 * their own names. Every field has a getter and a setter and nothing else. Any key absent from the
 * JSON leaves its field at the Java default.
 */
package pelrafen.tool.instasave.model;

import com.google.gson.annotations.SerializedName;

public class InstaVersion {
    /**
     * Each of the ten boolean flags reads false when its key is missing, so a response that omits
     * a flag gives the same result as one that sets it to false.
     */
    @SerializedName("force_update")boolean forceUpdate;
    /**
     * The field itself is named isPromo, which is why its accessors are isPromo and setPromo
     * rather than isIsPromo and setIsPromo.
     */
    @SerializedName("is_promo")boolean isPromo;
    @SerializedName("should_show_rate_app")boolean shouldShowRateApp;
    @SerializedName("default_profile_pic_crawler")boolean defaultProfilePicCrawler;
    @SerializedName("show_introduce_quicksave")boolean showIntroduceQuicksave;
    @SerializedName("show_love_app_toolbar")boolean showLoveAppToolbar;
    @SerializedName("disable_interstitial_onstart")boolean disableInterstitialOnStart;
    @SerializedName("new_campaign")boolean newCampaign;
    @SerializedName("should_migrate")boolean shouldMigrate;
    @SerializedName("use_server_fetch")boolean useServerFetch;
    /**
     * The four String fields stay null when their keys are absent, and their getters then return
     * null, so callers must check before using them as URLs or names.
     */
    @SerializedName("demo_video_url")String demoVideoUrl;
    @SerializedName("policy_url")String policyURL;
    @SerializedName("instagram_post_prefix")String igPostPrefix;
    @SerializedName("new_package")String newPackage;
    /**
     * Declared long, so the three numeric settings accept values beyond int range; each is 0 when
     * its key is missing.
     */
    @SerializedName("photo_number_limit")long photoNumberLimit;
    @SerializedName("interstitial_frequency")long interstitialFrequency;
    @SerializedName("interstitial_frequency_video")long interstitialFrequencyVideo;

    /**
     * No annotation, so Gson matches the JSON keys version and message directly; version is an
     * int, unlike the long limits above.
     */
    int version;
    String message;

    public String getDemoVideoUrl() {
        return demoVideoUrl;
    }

    public String getIgPostPrefix() {
        return igPostPrefix;
    }

    public long getInterstitialFrequency() {
        return interstitialFrequency;
    }

    public long getInterstitialFrequencyVideo() {
        return interstitialFrequencyVideo;
    }

    public String getMessage() {
        return message;
    }

    public String getNewPackage() {
        return newPackage;
    }

    public long getPhotoNumberLimit() {
        return photoNumberLimit;
    }

    /**
     * Capitalisation follows the field name policyURL, not the camel case of the other getters.
     */
    public String getPolicyURL() {
        return policyURL;
    }

    /**
     * Returns 0 when the response carried no version key.
     */
    public int getVersion() {
        return version;
    }

    public boolean isDefaultProfilePicCrawler() {
        return defaultProfilePicCrawler;
    }

    public boolean isDisableInterstitialOnStart() {
        return disableInterstitialOnStart;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isNewCampaign() {
        return newCampaign;
    }

    public boolean isPromo() {
        return isPromo;
    }

    public boolean isShouldMigrate() {
        return shouldMigrate;
    }

    public boolean isShouldShowRateApp() {
        return shouldShowRateApp;
    }

    public boolean isShowIntroduceQuicksave() {
        return showIntroduceQuicksave;
    }

    public boolean isShowLoveAppToolbar() {
        return showLoveAppToolbar;
    }

    public boolean isUseServerFetch() {
        return useServerFetch;
    }

    public void setDefaultProfilePicCrawler(boolean defaultProfilePicCrawler) {
        this.defaultProfilePicCrawler = defaultProfilePicCrawler;
    }

    public void setDemoVideoUrl(String demoVideoUrl) {
        this.demoVideoUrl = demoVideoUrl;
    }

    public void setDisableInterstitialOnStart(boolean disableInterstitialOnStart) {
        this.disableInterstitialOnStart = disableInterstitialOnStart;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setIgPostPrefix(String igPostPrefix) {
        this.igPostPrefix = igPostPrefix;
    }

    public void setInterstitialFrequency(long interstitialFrequency) {
        this.interstitialFrequency = interstitialFrequency;
    }

    public void setInterstitialFrequencyVideo(long interstitialFrequencyVideo) {
        this.interstitialFrequencyVideo = interstitialFrequencyVideo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewCampaign(boolean newCampaign) {
        this.newCampaign = newCampaign;
    }

    public void setNewPackage(String newPackage) {
        this.newPackage = newPackage;
    }

    public void setPhotoNumberLimit(long photoNumberLimit) {
        this.photoNumberLimit = photoNumberLimit;
    }

    public void setPolicyURL(String policyURL) {
        this.policyURL = policyURL;
    }

    /**
     * The parameter is named promo, so the field is assigned without this, unlike the other
     * setters.
     */
    public void setPromo(boolean promo) {
        isPromo = promo;
    }

    public void setShouldMigrate(boolean shouldMigrate) {
        this.shouldMigrate = shouldMigrate;
    }

    public void setShouldShowRateApp(boolean shouldShowRateApp) {
        this.shouldShowRateApp = shouldShowRateApp;
    }

    public void setShowIntroduceQuicksave(boolean showIntroduceQuicksave) {
        this.showIntroduceQuicksave = showIntroduceQuicksave;
    }

    public void setShowLoveAppToolbar(boolean showLoveAppToolbar) {
        this.showLoveAppToolbar = showLoveAppToolbar;
    }

    public void setUseServerFetch(boolean useServerFetch) {
        this.useServerFetch = useServerFetch;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
