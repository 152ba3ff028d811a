/*
 * Runs the main screen of a media-saving app. It takes post links from share intents or the
 * clipboard and fetches post data either through InstaApiClient or by scraping with FetchPostTask.
 * Results go into the static photoList, which PostAdapter shows and which is stored as JSON in
 * shared preferences. Saving, sharing and reposting start from the list's view holders, with
 * downloads running in the AsyncTask inner classes and reporting back on the UI thread. A use
 * counter, elapsed-hour checks and remote version settings decide when promo, update, rate and
 * remove-ads dialogs appear, and onDestroy saves the list and unregisters the bus and clipboard
 * listeners.
 */
package pelrafen.tool.instasave;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelrafen.tool.instasave.adapter.PostAdapter;
import pelrafen.tool.instasave.api.InstaApiClient;
import pelrafen.tool.instasave.billing.RemoveAdsBilling;
import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.analytics.AnalyticsStub;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.model.InstaPhoto;
import pelrafen.tool.instasave.model.InstaVersion;
import pelrafen.tool.instasave.model.InstatPhotoList;
import pelrafen.tool.instasave.service.InstasaveClipboardService;
import pelrafen.tool.instasave.download.AdManager;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.download.MediaFetcher;
import pelrafen.tool.instasave.download.PhotoDownloader;
import pelrafen.tool.instasave.download.PhotoJsonParser;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.download.ShareUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {
    /**
     * Number of link fetches still running. fetchMedia raises it and FetchPostTask.onPostExecute
     * lowers it, hiding the progress bar once it reaches zero; onCreate resets it to 0.
     */
    static int pendingLoadCount;
    /**
     * Static so the inner tasks can refresh the list after changing photoList; setupRecyclerView
     * creates it over that same list object.
     */
    static PostAdapter postAdapter;
    /**
     * Saved posts, newest at index 0. loadSavedPhotos replaces it with a new list, which is then
     * shared by the adapter, the fetch task and the persistence methods, so edits here appear
     * after notifyDataSetChanged.
     */
    public static ArrayList<InstaPhoto> photoList;
    /**
     * onCreate registers clipboardWatcher on this manager and onDestroy removes that listener
     * again.
     */
    public static ClipboardManager clipboardManager;
    /**
     * Created in initAds, then disposed and set to null in onDestroy; startRemoveAdsPurchase and
     * onActivityResult call it, so initAds must have run before them.
     */
    public static RemoveAdsBilling removeAdsManager;
    @BindView(R.id.main_listview)
    RecyclerView mainListview;

    @BindView(R.id.love_toolbar_btn)
    ImageView loveToolbarBtn;

    @BindView(R.id.open_instagram_toolbar_btn)
    ImageView openInstaToolbarBtn;
    @BindView(R.id.download_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.open_instagram_btn)
    TextView openIGBtn;

    @BindView(R.id.open_instagram_icon_btn)
    ImageView openIGIconBtn;
    @BindView(R.id.open_guideline_btn)
    TextView openGuidelineBtn;

    @BindView(R.id.switch_service)
    SwitchCompat switchService;
    @BindView(R.id.guideline_layout)
    LinearLayout saveItLayout;

    @BindView(R.id.instruction_btn)
    ImageView instructionBtn;

    /**
     * Serializes photoList in persistPhotoList and backupPhotoList; it is created in onCreate, so
     * those methods need onCreate to have run first.
     */
    Gson gson;
    FirebaseRemoteConfig remoteConfig;

    /**
     * initAds joins this with two Constants strings and part of keySuffix to form the string
     * passed to RemoveAdsBilling.
     */
    private String keyPrefix = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAknN2KFkGlqdaRCv7WetohzwY9sfDPLXZOfFWAeLGwz7lBZrCfmDRot3EAQuHgE1koT0t5Y5QOaC1";
    /**
     * initAds uses only the characters at indexes 1 to 8 of this value, in reverse order.
     */
    private String keySuffix = "0BAQADIwZ0z";
    String pendingInput = "";
    ClipboardWatcher clipboardWatcher;
    /**
     * Optional extra line for the premium dialog; when it is null or empty, the sub message view
     * is hidden.
     */
    public static String premiumSubMessage;

    /**
     * Remote settings, which may be null. With null the methods here use defaults: no love button
     * or intro dialog, the rate dialog allowed, a list limit of 0 and the start ad allowed.
     */
    public static InstaVersion remoteVersion;
    Handler handler = new Handler();

    /**
     * Sends a local video file to another app. With openInstagram set, the intent is pinned to
     * that app's package and started directly; otherwise the user picks a target from a chooser.
     * The MIME type is fixed to MP4, and the callers always pass a .mp4 path.
     */
    private void shareMedia(InstaPhoto photo, String filePath, boolean openInstagram) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_SUBJECT, "Repost @" + photo.getAuthorName());
        share.putExtra(Intent.EXTRA_TEXT, "Share with " + Constants.contactHandle);
        // The file goes out as a content URI of the app's FileProvider, readable by the receiver.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath)));
        // Without this grant, the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (openInstagram) {
            share.setPackage(Constants.instagramPackage);
            startActivity(share);
        } else {
            startActivity(Intent.createChooser(share, "Share Your Video"));
        }
    }

    /**
     * Applies fetched version settings: it stores the fetch mode, may reveal the love button, and
     * compares the installed versionCode with the remote one. A newer remote version brings up
     * either a promo dialog for another package or an update dialog for this one. It throws if
     * this package's own info cannot be read.
     */
    void applyVersionConfig(InstaVersion version) throws PackageManager.NameNotFoundException {
        // show intro dialog
        this.showIntroDialog();
        // apply fetch mode
        Constants.useServerFetch = version.isUseServerFetch();
        // Persisted because fetchMedia reads the mode from PreferenceStore, not from Constants.
        PreferenceStore.setUseServerFetch(this, version.isUseServerFetch());
        // show love app toolbar button
        if (!this.isFinishing()) {
            if (version.isShowLoveAppToolbar()) {
                // The same threshold of six uses gates this button in bindClickListeners.
                if (PreferenceStore.getCount(this) >= 6) {
                    if (this.loveToolbarBtn != null) {
                        this.loveToolbarBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // app info
        String packageName = getApplicationContext().getPackageName();
        int versionCode = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        String versionName = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;


        // reset cancel count
        if (version.isNewCampaign()) {
            // A new campaign clears the cancel count, so its promo may be shown again up to the
            // three-cancel limit.
            PreferenceStore.putInt(this, Constants.campaignCancelKey, 0);
        }
        // read promo cancel count
        SharedPreferences prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
        int promoCancelCount = prefs.getInt(Constants.campaignCancelKey, 0);
        // Everything below runs only when the remote version is newer: installed 40 against remote
        // 41 enters, remote 40 does not.
        if (versionCode < version.getVersion()) {
            if (version.isPromo()) {
                // A forced promo ignores the cancel count; otherwise three cancels, counted
                // through IncrementCounterDialogListener, stop it.
                if (promoCancelCount < 3 || version.isForceUpdate()) {
                    String promoMessage = version.getMessage();
                    String promoPackage = version.getNewPackage();
                    String btnDownload = getString(R.string.txt_download);
                    long promoHours = SaveHelper.hoursBetween(PreferenceStore.getLong(this, Constants.lastPromoShowKey), System.currentTimeMillis());
                    long installHours = SaveHelper.hoursBetween(PreferenceStore.getLong(this, Constants.firstTimeAppOpenKey), System.currentTimeMillis());
                    // No promo is shown for a package that is already installed.
                    if (SaveHelper.isPackageInstalled(promoPackage, this)) {
                        return;
                    }
                    // A promo that is not forced also needs more than three saved posts, ads not
                    // removed, at least 72 hours since the last promo and at least 48 hours since
                    // first launch.
                    if (!version.isForceUpdate()) {
                        if (photoList.size() <= 3) return;
                        if (!Constants.featureEnabled) return;
                        if (promoHours < 72) return;
                        if (installHours < 48) return;
                    }
                    // Stamped before showing, so the next 72-hour gap is measured from this
                    // display.
                    PreferenceStore.putLong(this, Constants.lastPromoShowKey, System.currentTimeMillis());
                    AlertDialog.Builder updateDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.app_name)
                            .setMessage(promoMessage)
                            .setPositiveButton(btnDownload, new OpenLinkDialogListener(this, promoPackage))
                            .setCancelable(false);
                    // A forced dialog gets no cancel button and is not cancelable, so the download
                    // button is its only way out.
                    if (!version.isForceUpdate()) updateDialog.setNegativeButton(R.string.txt_cancel, new IncrementCounterDialogListener(this));
                    updateDialog.show();
                    AnalyticsLogger.getInstance(this).logUrlAndMediaCount(promoPackage, PreferenceStore.getCount(this));
                }
            } else {
                String updateMessage = getString(R.string.txt_update_message, versionName);
                String updatePackage = getApplicationContext().getPackageName();
                String btnUpdate = getString(R.string.txt_update);
                AlertDialog.Builder updateDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(updateMessage).setPositiveButton(btnUpdate, new SaveLinkDialogListener(this, updatePackage)).setCancelable(false);
                if (!version.isForceUpdate()) {
                    updateDialog.setNegativeButton(R.string.txt_cancel, new DismissDialogListener(this));
                }
                updateDialog.show();
                AnalyticsLogger.getInstance(this).logUrlAndMediaCount(updatePackage, PreferenceStore.getCount(this));
            }
            // Writes the list to the backup file when the remote config asks for a migration; this
            // happens only on the newer-version path.
            if (version.isShouldMigrate()) {
                this.backupPhotoList();
            }
        }
    }

    /**
     * Runs only when the auto-save preference is on. Images get the image URL and a .jpg name, any
     * other type gets the video URL and a .mp4 name, and the download then runs in the background.
     */
    void autoSaveMedia(InstaPhoto photo) {
        boolean autoSave = PreferenceStore.getBoolean(getApplicationContext(), Constants.enableAutoSaveKey);
        if (autoSave) {
            if (photo.getType().equals(Constants.mediaTypeImage)) {
                String fileName = SaveHelper.buildFileName(photo, ".jpg");
                new AutoSaveTask(fileName, photo.getUrl(), false).execute();
            } else {
                String fileName = SaveHelper.buildFileName(photo, ".mp4");
                new AutoSaveTask(fileName, photo.getVideoUrl(), true).execute();
            }
            AnalyticsLogger.getInstance(this).logUrlEvent("download_by_autosave");
        }
    }

    /**
     * Opens the store page for pkg through the market scheme, and falls back to the store web page
     * when no app handles that scheme.
     */
    final void openStoreListing(String pkg) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException ignore) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Copies a caption to the clipboard: the repost prefix, then the post caption with hashtags
     * trimmed, then two fixed tags. Images are shared as a PNG built from the shown bitmap plus a
     * bitmap of the holder's repost layout; videos go through downloadAndShare, aimed at the app.
     */
    final void repostPhoto(InstaPhoto photo, PostAdapter.ViewHolder v) {
        String caption = getString(R.string.txt_repost_prefix, photo.getAuthorName());
        caption += photo.getCaption();
        String trimmedCaption = SaveHelper.trimHashtags(caption);
        caption = trimmedCaption + " #InstaSaveApp #QuickSaveApp";
        SaveHelper.copyToClipboard(this, caption);
        if (photo.getType().equals(Constants.mediaTypeImage)) {
            try {
                Bitmap footer = ShareUtils.getViewBitmap(v.repostLayout);
                // Uses the image already on screen, so the holder's ImageView must hold a
                // BitmapDrawable; any failure in this block ends in the snackbar.
                Bitmap image = ((BitmapDrawable) v.photo.getDrawable()).getBitmap();
                image = ShareUtils.addWatermark(image, footer);
                ShareUtils.shareImage(this, image, photo.getPhotoId() + ".png");
            } catch (Exception ex) {
                this.showSnackbar(R.string.txt_setting_remove_ads_failed);
            }
            AnalyticsLogger.getInstance(this).logUrlEvent("repost_photo");
        } else {
            this.downloadAndShare(photo, true);
            AnalyticsLogger.getInstance(this).logUrlEvent("repost_video");
        }
    }

    /**
     * Offers the remove-ads dialog at random to users with at least six uses who still see ads.
     */
    final void maybeShowRemoveAds() {
        int count = PreferenceStore.getCount(this);
        if (count < 6) return;
        if (!Constants.featureEnabled) return;
        Random r = new Random();
        int next = r.nextInt();
        // Passes about one call in eight, because the remainder is zero for any multiple of 8,
        // negative ones too: -16 % 8 is 0, while 13 % 8 is 5.
        if (next % 8 != 0) return;
        this.showPremiumDialog();
    }

    /**
     * Builds the setup string and starts billing setup; the result arrives in
     * BillingSetupListener.
     */
    final void initAds() {
        // Takes the characters at indexes 1 through 8 of keySuffix; they are reversed next and
        // appended after the two Constants strings.
        String partB = this.keySuffix.substring(1, 9);
        StringBuilder sb = new StringBuilder(partB);
        partB = sb.reverse().toString();
        String key = this.keyPrefix + Constants.encodedBlobOne + Constants.encodedBlobTwo + partB;
        removeAdsManager = new RemoveAdsBilling(this, key);
        removeAdsManager.enableDebugLogging(true);
        removeAdsManager.startSetup(new BillingSetupListener(this));
    }

    private void reserved() {
    }

    /**
     * Rebuilds photoList from the JSON in shared preferences. A missing entry reads as an empty
     * string, and if parsing yields nothing or throws, the list stays empty and the guideline
     * layout is shown.
     */
    private void loadSavedPhotos() {
        // Replaced first, so photoList is never null after this call, even when parsing fails.
        photoList = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
        String jsonString = prefs.getString(Constants.stringPrefsName, "");
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonString.getBytes(Charset.defaultCharset()));
            // Parsed from bytes in the default charset, the same one getBytes used just above.
            ArrayList<InstaPhoto> list = (ArrayList<InstaPhoto>) PhotoJsonParser.parsePhotos(inputStream);
            if (list != null) photoList.addAll(list);
            if (photoList.size() == 0) {
                this.saveItLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
            this.saveItLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the store listing of this app's own package.
     */
    final void rateApp() {
        String packageName = getApplicationContext().getPackageName();
        this.openStoreListing(packageName);
    }

    /**
     * Asks AdManager for an ad only when the launch intent carries the notification id equal to
     * Constants.notificationRequestId, and remote config does not turn the start ad off.
     */
    private void showStartInterstitial() {
        if (this.getIntent().getExtras() == null) return;
        int notificationId = this.getIntent().getExtras().getInt(Constants.notificationKey);
        if (notificationId != Constants.notificationRequestId) return;
        if (remoteVersion == null || !remoteVersion.isDisableInterstitialOnStart()) {
            AdManager.getInstance(getApplicationContext()).shouldShowAd();
        }
    }

    /**
     * Starts buying the remove-ads product. Request code 10001 is the one onActivityResult routes
     * to removeAdsManager, and the device's ANDROID_ID is passed as the last argument. Any failure
     * shows a snackbar.
     */
    final void startRemoveAdsPurchase() {
        PurchaseResultListener listener = new PurchaseResultListener(this);
        try {
            String dev = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            removeAdsManager.launchPurchaseFlow(this, "instasave_remove_ads", 10001, listener, dev);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.showSnackbar(R.string.txt_setting_remove_ads_failed);
        }
    }

    /**
     * Called from onResume so the switch matches the service after it was started or stopped
     * elsewhere; errors leave the switch as it was.
     */
    private void syncServiceSwitch() {
        try {
            boolean running = SaveHelper.isServiceRunning(this, InstasaveClipboardService.class);
            this.switchService.setChecked(running);
        } catch (Exception ex) {

        }
    }

    /**
     * Wires the toolbar buttons, the guideline buttons and the service switch. These views are
     * bound by ButterKnife, so this method must run after bind in onCreate.
     */
    private void bindClickListeners() {
        this.openIGBtn.setOnClickListener(new OpenInstagramClickListener(this));
        this.openIGIconBtn.setOnClickListener(new InstagramStartClickListener(this));
        this.openGuidelineBtn.setOnClickListener(new ShowcaseClickListener(this));
        this.openInstaToolbarBtn.setOnClickListener(new OpenInstagramListener(this));

        if (remoteVersion != null && remoteVersion.isShowLoveAppToolbar()) {
            if (PreferenceStore.getCount(this) >= 6) {
                this.loveToolbarBtn.setVisibility(View.VISIBLE);
            }
        }

        this.loveToolbarBtn.setOnClickListener(new RateAppClickListener(this));

        // The switch starts out matching whether the clipboard service is running; clicks then go
        // to ServiceSwitchListener.
        boolean running = SaveHelper.isServiceRunning(this, InstasaveClipboardService.class);
        this.switchService.setChecked(running);
        this.switchService.setOnClickListener(new ServiceSwitchListener(this));
    }

    /**
     * Shows the introduction dialog at most once: the flag is stored before the dialog shows, so
     * later calls skip it even if the dialog was never closed.
     */
    private void showIntroDialog() {
        if (remoteVersion != null && remoteVersion.isShowIntroduceQuicksave()) {
            if (!PreferenceStore.getBoolean(this, Constants.showNewBrandKey)) {
                PreferenceStore.putBoolean(this, Constants.showNewBrandKey, true);
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_new_brand);
                dialog.findViewById(R.id.introduce_submit_btn).setOnClickListener(new RateDismissClickListener(this, dialog));
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Shows the remove-ads dialog unless the user turned it off or the activity is finishing,
     * which keeps a window from opening on a closing activity.
     */
    private void showPremiumDialog() {
        if (PreferenceStore.getBoolean(this, Constants.disableAdsDialogKey)) return;
        if (this.isFinishing()) return;
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_main_remove_ads);
        TextView subMessage = dialog.findViewById(R.id.unlock_premium_sub_message);
        // The sub message is hidden when no text was set.
        if (TextUtils.isEmpty(premiumSubMessage)) {
            subMessage.setVisibility(View.GONE);
        } else {
            subMessage.setText(getString(R.string.txt_premium_dialog_button_sub_message, premiumSubMessage));
        }
        dialog.findViewById(R.id.unlock_premium_btn).setOnClickListener(new RefreshClickListener(this));
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new AutoSaveToggleListener(this));
        dialog.show();
        AnalyticsLogger.getInstance(this).logUrlEvent("premium_dialog_show");
    }

    /**
     * Shows a short snackbar anchored on the snackbar_position view, with the app's snackbar color
     * and white text.
     */
    public void showSnackbar(int stringId) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.snackbar_position), stringId,
                Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        int color = ContextCompat.getColor(this, R.color.colorSnackBar);
        view.setBackgroundColor(color);
        TextView snackbarText = view.findViewById(R.id.snackbar_text);
        int white = Color.WHITE;
        snackbarText.setTextColor(white);
        snackbar.show();
    }

    /**
     * Opens a post in the app. The album id is used when the item came from an album, so the whole
     * album opens; otherwise the item's own id is used. When the app is missing, the same link
     * opens in any viewer.
     */
    public void openInstagramPost(InstaPhoto photo) {
        String photoCode = photo.getPhotoId();
        String postUuid, instagramUri;
        if (!TextUtils.isEmpty(photo.getAlbumId())) {
            postUuid = photo.getAlbumId();
            instagramUri = Constants.instagramPostUrl + postUuid;
        } else {
            postUuid = photoCode;
            instagramUri = Constants.instagramPostUrl + postUuid;
        }
        Uri uri = Uri.parse(instagramUri);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
        openIntent.setPackage(Constants.instagramPackage);
        try {
            startActivity(openIntent);
        } catch (ActivityNotFoundException ignore) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUri)));
        }
        AnalyticsLogger.getInstance(this).logSaveEvent();
    }

    /**
     * Images are written from the bitmap already shown in the holder, with no new download. Videos
     * are downloaded again by SaveVideoTask with openPlayer false, so a success tries an ad
     * instead of opening the player.
     */
    public void saveMedia(InstaPhoto photo, PostAdapter.ViewHolder holder) {
        if (Constants.mediaTypeImage.equals(photo.getType())) {
            String fileName = SaveHelper.buildFileName(photo, ".jpg");
            SaveHelper.saveJpegToDirectory(this, ((BitmapDrawable) holder.photo.getDrawable()).getBitmap(), fileName);
            AdManager.getInstance(getApplicationContext()).tryShowAd();
            AnalyticsLogger.getInstance(this).logMediaCount(PreferenceStore.getCount(this));
        } else {
            String fileName = SaveHelper.buildFileName(photo, ".mp4");
            new SaveVideoTask(fileName, photo.getVideoUrl(), false).execute();
            AnalyticsLogger.getInstance(this).logMediaCountEvent(PreferenceStore.getCount(this));
        }
    }

    /**
     * Reuses a video that is already saved. The path is the save folder plus the .mp4 name from
     * buildFileName, which is where ShareVideoTask writes, so a file saved earlier is shared
     * without downloading it again.
     */
    public void downloadAndShare(InstaPhoto photo, boolean openInstagram) {
        String videoPath = SaveHelper.getSaveDirectory(this) + SaveHelper.buildFileName(photo, ".mp4");
        if (new File(videoPath).exists()) {
            this.shareMedia(photo, videoPath, openInstagram);
        } else {
            new ShareVideoTask(photo, openInstagram).execute();
        }
    }

    /**
     * Links that contain Constants.igShortHost, compared in lower case, are resolved on a separate
     * thread by ResolveRedirectTask; all other links are fetched directly.
     */
    public void handleSharedText(String sharedUrl) {
        if (sharedUrl.toLowerCase().contains(Constants.igShortHost)) {
            new Thread(new ResolveRedirectTask(this, sharedUrl)).start();
        } else {
            fetchMedia(sharedUrl);
        }
    }

    /**
     * Returns true when writing to storage is already allowed. Otherwise it asks for the
     * permission and returns false, so the caller has to act again after the user answers.
     */
    public boolean checkStoragePermission() {
        int status = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // The result arrives in onRequestPermissionsResult under request code 0.
        if (status == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the rate dialog when all of these hold: remote config allows it (or is null), the user
     * has not turned it off, at least 144 hours have passed since the last showing, and the use
     * count is at least six.
     */
    public void maybeShowRateDialog() {
        boolean disableRate = PreferenceStore.getBoolean(this, Constants.disableAdsDialogSecondKey);
        long rateHours = SaveHelper.hoursBetween(PreferenceStore.getLong(this, Constants.lastRateAppShowKey), System.currentTimeMillis());
        long instHours = SaveHelper.hoursBetween(PreferenceStore.getLong(this, Constants.firstTimeAppOpenKey), System.currentTimeMillis());
        boolean showRate = false;
        if (remoteVersion != null) {
            showRate = remoteVersion.isShouldShowRateApp();
        } else showRate = true;
        int count = PreferenceStore.getCount(this);
        if (showRate && !disableRate) {
            if (rateHours >= 144) {
                if (count >= 6) {
                    // Stamped before showing, so the next showing waits another 144 hours.
                    PreferenceStore.putLong(this, Constants.lastRateAppShowKey, System.currentTimeMillis());
                    this.showRateDialog();
                }
            }
        }
    }

    public void showToast(int stringId) {
        Toast.makeText(this, getString(stringId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reposts only when the app can be launched. Unless the user chose to skip it, a dialog first
     * explains pasting the caption, and its OK listener receives the same photo and holder.
     */
    public void checkInstagramAndRepost(InstaPhoto photo, PostAdapter.ViewHolder v) {
        if (SaveHelper.isAppLaunchable(MainActivity.this, Constants.instagramPackage)) {
            SharedPreferences prefs = this.getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
            if (prefs.getBoolean(Constants.disableCaptionDialogKey, false)) {
                repostPhoto(photo, v);
            } else {
                View confirmView = View.inflate(this, R.layout.paste_caption_checkbox, null);
                CheckBox checkBox = confirmView.findViewById(R.id.caption_checkbox);
                checkBox.setOnCheckedChangeListener(new ShowPromptToggleListener(this));
                checkBox.setText(R.string.txt_delete_checkbox);
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this).setMessage(R.string.txt_repost_caption_guideline).setView(confirmView)
                        .setPositiveButton(R.string.txt_ok, new DeleteItemDialogListener(this, photo, v));
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        } else {
            this.showSnackbar(R.string.txt_can_not_open_ig);
        }
    }

    /**
     * Starts loading one link. With server fetch on, the extracted id goes to InstaApiClient and
     * the use count rises here; otherwise FetchPostTask scrapes the page and raises the count
     * itself.
     */
    public void fetchMedia(String sharedUrl) {
        final String instagramUrl = this.extractShortcode(sharedUrl);

        // Each call adds one pending load, which is taken back when its result arrives.
        pendingLoadCount++;
        this.progressBar.setVisibility(View.VISIBLE);
        boolean useServerFetch = PreferenceStore.getUseServerFetch(this);
        if (useServerFetch) {
            InstaApiClient.getInstance().fetchMediaInfo(SaveHelper.extractPhotoId(instagramUrl), new PhotoFetchCallback(this, instagramUrl));
            PreferenceStore.incrementCount(this, 1);
        } else new FetchPostTask(instagramUrl).execute();
    }

    /**
     * Returns the text from the first matching address prefix up to the next space, or to the end
     * of the text. Prefixes are tried in the order below, and "" means none matched; for example,
     * "see X now", with X starting with a prefix, gives "X".
     */
    public String extractShortcode(String sharedUrl) {
        int startIndex = sharedUrl.indexOf(Constants.instagramHttpsWwwUrl);
        if (startIndex == -1) {
            startIndex = sharedUrl.indexOf(Constants.instagramHttpsUrl);
        }
        if (startIndex == -1) {
            startIndex = sharedUrl.indexOf(Constants.instagramHttpWwwUrl);
        }
        if (startIndex == -1) {
            startIndex = sharedUrl.indexOf(Constants.instagramHttpUrl);
        }
        if (startIndex == -1) {
            startIndex = sharedUrl.indexOf(Constants.instagramDomain);
        }
        if (startIndex == -1) return "";
        int endIndex = sharedUrl.indexOf(" ", startIndex + 1);
        String instagramUrl = (endIndex == -1) ? sharedUrl.substring(startIndex, sharedUrl.length()) : sharedUrl.substring(startIndex, endIndex);
        return instagramUrl;
    }

    /**
     * The result arrives later, in VersionCallback.
     */
    public void checkVersion() {
        InstaApiClient.getInstance().getVersion(new VersionCallback(this));
    }

    /**
     * Runs the repost only when shouldShowAd returns false.
     */
    public void repostMediaWithAd(InstaPhoto photo, PostAdapter.ViewHolder holder) {
        boolean showedAd = AdManager.getInstance(getApplicationContext()).shouldShowAd();
        if (!showedAd) {
            this.checkInstagramAndRepost(photo, holder);
        }
    }

    /**
     * The adapter shares photoList by reference, and swipe gestures are handled by
     * SwipeDeleteCallback.
     */
    public void setupRecyclerView() {
        postAdapter = new PostAdapter(this, photoList);
        mainListview.setAdapter(postAdapter);
        SwipeDeleteCallback callback = new SwipeDeleteCallback(this);
        new ItemTouchHelper(callback).attachToRecyclerView(mainListview);
    }

    /**
     * Images are shared from the shown bitmap as a PNG named after the post id; videos go through
     * downloadAndShare with a chooser.
     */
    public void shareSavedMedia(InstaPhoto photo, PostAdapter.ViewHolder holder) {
        if (photo.getType().equals(Constants.mediaTypeImage)) {
            ShareUtils.shareImageWithChooser(this, ((BitmapDrawable) holder.photo.getDrawable()).getBitmap(), photo.getPhotoId() + ".png");
        } else this.downloadAndShare(photo, false);
        AnalyticsLogger.getInstance(this).logUrlEvent("share_post");
    }

    /**
     * Opens PlayerActivity on the video URL with content_type set to 3.
     */
    public void openVideoPlayer(String videoUrl) {
        Intent player = new Intent(MainActivity.this, PlayerActivity.class).setData(Uri.parse(videoUrl)).putExtra("content_type", 3);
        startActivity(player);
    }

    /**
     * Runs RemoteConfigFetchTask one second later on the calling thread's looper, which is the
     * main one when called from onCreate.
     */
    public void scheduleDelayedInit() {
        new Handler().postDelayed(new RemoteConfigFetchTask(this), 1000);
    }

    /**
     * Shares only when shouldShowAd returns false.
     */
    public void shareMediaWithAd(InstaPhoto photo, PostAdapter.ViewHolder holder) {
        boolean showedAd = AdManager.getInstance(getApplicationContext()).shouldShowAd();
        if (!showedAd) {
            this.shareSavedMedia(photo, holder);
        }
    }

    /**
     * Saves photoList as JSON in preferences after trimming it to the remote photo limit, which is
     * 0 when there is no config. When trimming changed the list, the adapter is refreshed before
     * saving. Errors are printed and skipped.
     */
    public void persistPhotoList() {
        try {
            InstatPhotoList entity = new InstatPhotoList();
            entity.list = MainActivity.photoList;
            if (entity.list != null) {
                long maxPhotos = remoteVersion != null ? remoteVersion.getPhotoNumberLimit() : 0;
                boolean changed = SaveHelper.trimPhotoList(entity.list, maxPhotos);
                if (changed) MainActivity.postAdapter.notifyDataSetChanged();
                String newPrefs = gson.toJson(entity);
                PreferenceStore.putString(this, Constants.stringPrefsName, newPrefs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the same JSON form to the backup file; an empty list writes nothing.
     */
    public void backupPhotoList() {
        if (MainActivity.photoList.size() == 0) return;
        InstatPhotoList entity = new InstatPhotoList();
        entity.list = MainActivity.photoList;
        String newPrefs = gson.toJson(entity);
        SaveHelper.writeTextFile(Constants.backupFileName, newPrefs);
    }

    /**
     * Opens ShowcaseActivity on first launch only, storing the flag right after starting it.
     */
    void setupInstructionButton() {
        this.instructionBtn.setOnClickListener(new MainActivityClickListener(this));
        SharedPreferences prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
        boolean init = prefs.getBoolean(Constants.showcaseShowedKey, false);
        if (!init) {
            Intent intro = new Intent(this, ShowcaseActivity.class);
            startActivity(intro);
            PreferenceStore.putBoolean(this, Constants.showcaseShowedKey, true);
        }
    }

    /**
     * Each button's listener gets the dialog so it can close it.
     */
    public void showRateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.findViewById(R.id.rate_app_btn).setOnClickListener(new RateAppPositiveListener(this, dialog));
        dialog.findViewById(R.id.rate_app_negative).setOnClickListener(new RateAppNegativeListener(this, dialog));
        dialog.show();
        AnalyticsLogger.getInstance(this).logUrlEvent("rate_app_dialog_show");
    }

    /**
     * If the clipboard service is running, this stops it and clears its notification and the
     * switch. Otherwise it starts the service, in foreground mode when SaveHelper.isOreoOrLater
     * returns true.
     */
    public void toggleClipboardService() {
        boolean running = SaveHelper.isServiceRunning(this, InstasaveClipboardService.class);
        Intent serviceIntent = new Intent(this, InstasaveClipboardService.class);
        if (running) {
            this.stopService(serviceIntent);
            this.switchService.setChecked(false);
            PhotoDownloader.cancelNotification(this, Constants.notificationRequestId);
            Toast.makeText(this, getString(R.string.txt_setting_service_stopped_message), Toast.LENGTH_SHORT).show();
            AdManager.getInstance(getApplicationContext()).shouldShowAd();
        } else {
            if (SaveHelper.isOreoOrLater())
                this.startForegroundService(serviceIntent);
            else
                this.startService(serviceIntent);
            this.switchService.setChecked(true);
            AnalyticsLogger.getInstance(this).logRetryEvent();
            Toast.makeText(this, getString(R.string.txt_setting_service_started_main_message), Toast.LENGTH_LONG).show();
        }
    }

    public void openSettings() {
        startActivity(new Intent(MainActivity.this, SettingActivity.class));
        AnalyticsLogger.getInstance(this).logOpenEvent();
    }

    /**
     * A value of 0 means no first-launch time is stored; later calls keep the first value, which
     * the promo check measures from.
     */
    public void initFirstLaunchTime() {
        long showTime = PreferenceStore.getLong(this, Constants.firstTimeAppOpenKey);
        if (showTime == 0) {
            PreferenceStore.putLong(this, Constants.firstTimeAppOpenKey, System.currentTimeMillis());
        }
    }

    /**
     * Code 10001 is the purchase request from startRemoveAdsPurchase. Code 10003 deletes the
     * content at ShareUtils.lastSharedUri and ignores any failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            removeAdsManager.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10003) {
            try {
                Uri fileUri = ShareUtils.lastSharedUri;
                this.getContentResolver().delete(fileUri, null, null);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Order matters here: views are bound before any are touched, saved posts load before the
     * adapter is built over photoList, and link handling comes after both because it uses the
     * progress bar and the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        SharedPreferences prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
        boolean purchased = prefs.getBoolean(Constants.removeAdsPurchasedKey, false);
        // featureEnabled stays true while ads have not been purchased; the promo and remove-ads
        // checks read it.
        Constants.featureEnabled = !purchased;
        this.reserved();
        // Reset because the count is static and may still hold a value from an earlier instance.
        pendingLoadCount = 0;
        this.progressBar.setVisibility(View.GONE);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardWatcher = new ClipboardWatcher(this);
        clipboardManager.addPrimaryClipChangedListener(clipboardWatcher);
        gson = new Gson();
        this.initFirstLaunchTime();
        this.loadSavedPhotos();
        int count = PreferenceStore.getCount(this);
        AnalyticsLogger.getInstance(this).logIntAndFlag(count, Constants.featureEnabled);
        this.bindClickListeners();
        mainListview.setLayoutManager(new LinearLayoutManager(this));
        mainListview.setHasFixedSize(true);
        this.setupRecyclerView();
        this.setupInstructionButton();
        Intent incomingIntent = getIntent();
        // A shared link is handled only on a fresh start, so a recreated activity does not fetch
        // it again. Otherwise the first clipboard item is fetched when SaveHelper.isInstagramUrl
        // accepts it.
        if (savedInstanceState == null && incomingIntent != null && incomingIntent.getAction() != null
                && incomingIntent.getAction().equals(Intent.ACTION_SEND)) {
            String sharedText = incomingIntent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) this.handleSharedText(sharedText);
        } else {
            boolean isInstagramLink = false;
            if (clipboardManager.getPrimaryClip() != null) {
                ClipData.Item clipItem = clipboardManager.getPrimaryClip().getItemAt(0);
                if (clipItem != null) {
                    CharSequence clipText = clipItem.getText();
                    if (clipText != null) {
                        String clipStr = clipText.toString();
                        isInstagramLink = SaveHelper.isInstagramUrl(clipStr);
                        if(isInstagramLink)
                            this.handleSharedText(clipStr);
                    }
                }
            }
        }
        // DeferredMainRunnable runs on its own thread, off the UI thread.
        Thread thread = new Thread(new DeferredMainRunnable(this));
        thread.start();
        this.scheduleDelayedInit();
        showStartInterstitial();
        this.maybeShowRateDialog();
        AdManager.getInstance(getApplicationContext()).checkAdsEnabled();
    }

    /**
     * Saving the list here keeps posts added since the last persist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.persistPhotoList();
        try {
            if(removeAdsManager!=null) removeAdsManager.dispose();
            removeAdsManager = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unregistering pairs with the register calls in onCreate so the bus and the clipboard
        // hold no finished activity.
        EventBus.getDefault().unregister(this);
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardWatcher);
    }

    @Subscribe
    public void onEvent(AnalyticsStub stub) {
        photoList.clear();
        if (postAdapter != null)
            postAdapter.notifyDataSetChanged();
        this.saveItLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 0 matches checkStoragePermission. An empty result array, as from a cancelled
     * request, counts as declined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.showSnackbar(R.string.txt_request_permission_granted);
                } else {
                    this.showSnackbar(R.string.txt_request_permission_declined);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.syncServiceSwitch();
    }

    /**
     * Downloads a video that is not saved yet, showing a cancelable progress dialog meanwhile, and
     * then shares it from the same path that downloadAndShare checks.
     */
    public class ShareVideoTask extends AsyncTask<Void, Void, Void> {
        boolean success = false;
        String fileName;
        String videoUrl;
        ProgressDialog progressDialog;
        InstaPhoto photo;
        boolean openInstagram;

        public ShareVideoTask(InstaPhoto photo, boolean openInstagram) {
            this.photo = photo;
            this.videoUrl = photo.getVideoUrl();
            this.fileName = SaveHelper.buildFileName(photo, ".mp4");
            this.openInstagram = openInstagram;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            this.success = MediaFetcher.downloadWithFallback(this.videoUrl, fileName, MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPreExecute has already set the dialog before this runs.
            this.progressDialog.dismiss();
            if (success) {
                AdManager.getInstance(getApplicationContext()).tryShowAd();
                String videoPath = SaveHelper.getSaveDirectory(MainActivity.this) + SaveHelper.buildFileName(this.photo, ".mp4");
                MainActivity.this.shareMedia(this.photo, videoPath, openInstagram);
            } else MainActivity.this.showSnackbar(R.string.txt_save_video_failed);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.txt_downloading), true, true);
        }
    }

    /**
     * Background save used by auto-save. It shows no dialog and reports the result in a toast that
     * starts with the auto-save prefix.
     */
    public class AutoSaveTask extends AsyncTask<Void, Void, Void> {
        boolean success = false;
        String url;
        String fileName;
        boolean isVideo;

        public AutoSaveTask(String fileName, String url, boolean isVideo) {
            this.url = url;
            this.fileName = fileName;
            this.isVideo = isVideo;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Videos use the fallback download, images the plain storage download.
            if (this.isVideo)
                this.success = MediaFetcher.downloadWithFallback(this.url, fileName, MainActivity.this);
            else
                this.success = MediaFetcher.downloadToStorage(this.url, fileName, MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String notificationPrefix = getString(R.string.txt_auto_save_prefix) + " ";
            if (success) {
                if (this.isVideo)
                    Toast.makeText(MainActivity.this, notificationPrefix + getString(R.string.txt_save_video_successful), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainActivity.this, notificationPrefix + getString(R.string.txt_save_photo_successful), Toast.LENGTH_SHORT).show();
            } else {
                if (this.isVideo)
                    Toast.makeText(MainActivity.this, notificationPrefix + getString(R.string.txt_save_video_failed), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainActivity.this, notificationPrefix + getString(R.string.txt_save_photo_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Downloads a video behind a progress dialog and reports success or failure in a toast.
     */
    public class SaveVideoTask extends AsyncTask<Void, Void, Void> {
        boolean success = false;
        String fileName;
        String url;
        boolean openPlayer;
        ProgressDialog progressDialog;

        public SaveVideoTask(String fileName, String url, boolean openPlayer) {
            this.url = url;
            this.fileName = fileName;
            this.openPlayer = openPlayer;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            this.success = MediaFetcher.downloadWithFallback(this.url, fileName, MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Errors while dismissing, such as a window that is already gone, are only
                // printed.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            if (success) {
                MainActivity.this.showToast(R.string.txt_save_video_successful);
                // With openPlayer set, a saved video opens in the player instead of showing an
                // ad.
                if (this.openPlayer) openVideoPlayer(url);
                else AdManager.getInstance(getApplicationContext()).tryShowAd();
            } else MainActivity.this.showToast(R.string.txt_save_video_failed);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.txt_downloading), true, true);
        }
    }

    /**
     * Scrapes one link in the background, then merges the result into photoList on the UI thread.
     * Each album item is added; a single post replaces any earlier entry with the same file name
     * or id.
     */
    public class FetchPostTask extends AsyncTask<Void, Void, Void> {
        InstaPhoto photo;
        String sourceUrl;
        String caption, albumId;

        public FetchPostTask(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            this.photo = MediaFetcher.scrapePhoto(sourceUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Balances the increment made in fetchMedia; the count is clamped at zero.
            MainActivity.pendingLoadCount--;
            if (MainActivity.pendingLoadCount <= 0) {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                MainActivity.pendingLoadCount = 0;
            }
            if (this.photo != null) {
                // case1: it's an album
                if ((this.photo.getPosts() != null) && (this.photo.getPosts().size() > 0)) {
                    // Walking the items backwards while inserting each at index 0 keeps album
                    // order: items A, B, C end up as A, B, C at the top.
                    for (int i = this.photo.getPosts().size() - 1; i >= 0; i--) {
                        InstaPhoto p = this.photo.getPosts().get(i);
                        // Each item takes the album's author, caption and profile photo, and uses
                        // the album's id as its album id, so openInstagramPost opens the whole
                        // album.
                        p.setAuthorName(this.photo.getAuthorName());
                        p.setCaption(this.photo.getCaption());
                        p.setAlbumId(this.photo.getPhotoId());
                        p.setProfilePhoto(this.photo.getProfilePhoto());
                        // Removes at most one earlier copy, matched by file name or id, scanning
                        // from the end.
                        for (int j = MainActivity.photoList.size() - 1; j >= 0; j--) {
                            String photoUrl = MainActivity.photoList.get(j).getUrl();
                            String url = p.getUrl();
                            boolean sameName = SaveHelper.isSameFileName(photoUrl, url);
                            if (sameName || MainActivity.photoList.get(j).getPhotoId().equals(p.getPhotoId())) {
                                MainActivity.photoList.remove(j);
                                break;
                            }
                        }
                        MainActivity.photoList.add(0, p);
                        MainActivity.postAdapter.notifyDataSetChanged();
                        MainActivity.this.persistPhotoList();
                        MainActivity.this.saveItLayout.setVisibility(View.GONE);
                        // The count rises once per album item here, and once more after the
                        // branch.
                        PreferenceStore.incrementCount(MainActivity.this, 1);
                        MainActivity.this.autoSaveMedia(p);
                    }
                    AnalyticsLogger.getInstance(MainActivity.this).logUrlEvent("album_download");
                    AnalyticsLogger.getInstance(MainActivity.this).logUrlSuccessEvent(this.sourceUrl, true);
                }// case2: it's a photo
                else if (MainActivity.photoList != null) {
                    // The id comes from the source link rather than the scraped data, so the
                    // duplicate check below compares ids taken from links.
                    this.photo.setPhotoId(SaveHelper.extractPhotoId(sourceUrl));
                    int count = MainActivity.photoList.size();
                    for (int i = count - 1; i >= 0; i--) {
                        boolean sameName = SaveHelper.isSameFileName(MainActivity.photoList.get(i).getUrl(), this.photo.getUrl());
                        boolean samePost = MainActivity.photoList.get(i).getPhotoId().equals(this.photo.getPhotoId());
                        if (sameName || samePost) {
                            // A refetch without a profile photo keeps the one from the entry it
                            // replaces.
                            if (photo.getProfilePhoto() == null || photo.getProfilePhoto().isEmpty()) {
                                photo.setProfilePhoto(MainActivity.photoList.get(i).getProfilePhoto());
                            }
                            MainActivity.photoList.remove(i);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(albumId))
                        this.photo.setAlbumId(albumId);
                    if (!TextUtils.isEmpty(caption))
                        this.photo.setCaption(caption);
                    MainActivity.photoList.add(0, this.photo);
                    MainActivity.postAdapter.notifyDataSetChanged();
                    MainActivity.this.persistPhotoList();
                    MainActivity.this.saveItLayout.setVisibility(View.GONE);
                    MainActivity.this.autoSaveMedia(this.photo);
                }
                AnalyticsLogger.getInstance(MainActivity.this).logUrlSuccessEvent(this.sourceUrl, true);
                PreferenceStore.incrementCount(MainActivity.this, 1);
            } else {
                // A null result means the scrape failed; the link is logged.
                MainActivity.this.showSnackbar(R.string.txt_save_photo_failed);
                AnalyticsLogger.getInstance(MainActivity.this).logUrl(this.sourceUrl);
            }
            super.onPostExecute(result);
        }
    }
}
