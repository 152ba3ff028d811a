/*
 * Holds app-wide settings as public static fields: feature switches, SharedPreferences key names,
 * service and Instagram addresses, storage folder paths and the ad-check moduli read by AdManager.
 * None are final, so any code can change them at runtime.
 */
package pelrafen.tool.instasave.download;

public class Constants {

    public static boolean featureEnabled = true;
    public static boolean useServerFetch = true;

    /**
     * Derived URLs and paths are built once at class initialisation in declaration order, so each
     * base must be declared above its users. Changing instasaveBaseUrl later does not update
     * instasaveApiUrl, savedByIdUrl or checkVersionUrl. disableAdsDialogKey and
     * disableAdsDialogSecondKey hold the same key text, so they read and write one stored entry.
     */
    public static String
            prefsName = "instasave_preferenece",
            stringPrefsName = "instasave_string",
            campaignCancelKey = "instasave_campaign_cancel_number",
            removeAdsPurchasedKey = "remove_ads_purchased",
            showcaseShowedKey = "showcase_showed",
            disableDeleteDialogKey = "disable_delete_dialog",
            disableCaptionDialogKey = "disable_caption_dialog",
            disableAdsDialogKey = "disable_ads_dialog",
            mediaCountKey = "media_count",
            useServerFetchKey = "use_server_fetch",
            instasaveDirectoryKey = "instasave_directory",
            lastPromoShowKey = "last_promo_show",
            firstTimeAppOpenKey = "first_time_app_open",
            lastRateAppShowKey = "last_rate_app_show",
            disableAdsDialogSecondKey = "disable_ads_dialog",
            enableAutoSaveKey = "enable_auto_save",
            showNewBrandKey = "show_new_brand",
            lastTimeShowAdKey = "last_time_show_ad",
            instagramHost = "instagram.com",
            igShortHost = "ig.me/",
            instasaveBaseUrl = "http://downloads.example",
            instasaveApiUrl = instasaveBaseUrl + "/instasave/",
            mediaTypeImage = "image",
            mediaTypeVideo  = "video",
            videosFolderPath = "/QuickSave Videos/",
            appFolderName = "QuickSave",
            appFolderPath = "/" + appFolderName + "/",
            savedByIdUrl = instasaveBaseUrl + "/savebyid/",
            checkVersionUrl = instasaveApiUrl + "check_version/",
            instagramPackage = "com.instagram.android",
            instagramHttpsWwwUrl = "https://www.instagram.com",
            instagramHttpsUrl = "https://instagram.com",
            instagramHttpWwwUrl = "http://www.instagram.com",
            instagramHttpUrl = "http://instagram.com",
            instagramDomain = "instagram.com",
            backupFileName = "backup.inst",
            encodedBlobOne = "Hsnxcn1lBG5HTpBgtFcVsWzgVuznIxT+4Jp1oisVUuuV4l4GdQsyOrxQHK8p8P3Wj4PFBY/j4s7Toea3OEEbZTRdoWJheHmOVBngJ8D56mCCbTPgHjXrWLOZ",
            encodedBlobTwo = "OJpCYWA3JkyRpcPifu0rMQ+smsG2zeRo70NMIrA0V4HPQYGCpB4WvrkdSQoGjuUhcGB0FbQsIc2jmrUwi0Mvq65Z0391ey7qpwNbpTh6u52WOzQPIP4mOUJ8805fWzTg1ytaH3/U6DtrGM85",
            tutorialVideoUrl = "https://www.youtube.com/watch?v=sampleVideoId";

    public static int notificationRequestId = 1989;

    public static String notificationKey = "notification_key";
    public static String notificationIdKey = "quicksave_ntfc_id";

    /**
     * Moduli for AdManager's random draws: a draw of 0–99 passes when divisible by this value, and
     * 0 makes every draw pass.
     */
    public static long adCheckModulus = 6;
    public static long adExitModulus = 3;

    public static String instagramPostUrl = "https://www.instagram.com/p/";
    public static String contactHandle = "@sample.account";
    public static String telegramUrl = "https://t.me/sample_channel";
}
