package pelrafen.tool.instasave;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.StoreBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pelrafen.tool.instasave.adapter.PostAdapter;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Starts the app as Android would under Robolectric, against the stub server of stubs/ (one per
 * test JVM, on a copy of its data), reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StubServer server;
    static Path data;

    /**
     * synchronized with the null check means the server and its data copy are made once per JVM;
     * later calls return at once.
     */
    static synchronized void startServer() throws IOException {
        if (server != null) return;
        data = Files.createTempDirectory("stub-data");
        // Copying creates no folders, so source files may sit only at the top of the data folder
        // or under posts/.
        Files.createDirectories(data.resolve("posts"));
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, data.resolve(Paths.get("stubs/server/data").relativize(file).toString()));
            }
        }
        server = StubServer.start(0, data);
    }

    /** Sets one key of the stub server's config file (remote config and check_version). */
    static void setConfig(String key, String value) throws IOException {
        Path config = data.resolve("config.properties");
        // The key goes into the regex unescaped; (?m) makes ^ and $ match per line, so only a line
        // starting "key=" has its value replaced, and a key absent from the file changes nothing.
        String text = new String(Files.readAllBytes(config)).replaceAll("(?m)^" + key + "=.*$", key + "=" + value);
        Files.write(config, text.getBytes());
    }

    Application app;

    @Before
    public void setUpHost() throws Exception {
        startServer();
        // The app's plain-http requests go to the stub server through the proxy, whatever host
        // they name.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, "http://" + StubServer.APP_HOST + StubServer.REMOTE_CONFIG_PATH);
        // The config is copied back from the source before each test, undoing setConfig of an
        // earlier one; post files from writePost stay.
        Files.copy(Paths.get("stubs/server/data/config.properties"), data.resolve("config.properties"), StandardCopyOption.REPLACE_EXISTING);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static state of the app and the billing service outlives a test in the same JVM, so it
        // is put back here.
        StoreBillingService.reset();
        MainActivity.remoteVersion = null;
        MainActivity.premiumSubMessage = null;
        Constants.featureEnabled = true;
        Constants.instagramPostUrl = "https://www.instagram.com/p/";
        // each test is a new app process: no snackbar queued by an earlier one
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // the guide's first showing has its own test
        PreferenceStore.putBoolean(app, Constants.showcaseShowedKey, true);
    }

    /** A tap, and what the looper delivers for it (dialog buttons post their clicks). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String link(String shortcode) {
        return "http://www.instagram.com/p/" + shortcode + "/";
    }

    static Intent shareIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    static ActivityController<MainActivity> controller;

    static MainActivity startMain(Intent intent) {
        // The controller is kept so a test can later pause, stop or destroy the screen it started.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time; the looper's clock moves 50 ms each round,
        // letting delayed main-thread tasks come due while the sleep gives background work real
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs what the final check left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start with a shared link, run until the list shows that many rows. */
    static MainActivity startWithPost(String shortcode, int rows) {
        MainActivity activity = startMain(shareIntent(link(shortcode)));
        // pendingLoadCount == 0 waits for every load to end, not just for the first rows to
        // appear.
        waitFor(() -> MainActivity.photoList.size() >= rows && MainActivity.pendingLoadCount == 0);
        return activity;
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void waitForSnackbar(Activity activity, int stringId) {
        waitFor(() -> activity.getString(stringId).equals(snackbar(activity)));
    }

    static AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The last dialog shown that holds that view (the premium prompt may show at random). */
    static Dialog shownDialog(int viewId) {
        // Walks newest first, so the latest dialog holding the view is returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    /**
     * The premium prompt shows on about one call in eight; it is asked until it does. One the
     * start's purchase query showed, before the price came, is not taken.
     */
    static Dialog openPremiumDialog(MainActivity activity) {
        // Clearing the shown dialogs drops a prompt shown at start, before the price came.
        ShadowDialog.reset();
        // At one in eight, 500 asks all failing has a chance of (7/8)^500, about 10^-29.
        for (int i = 0; i < 500 && shownDialog(R.id.unlock_premium_btn) == null; i++) {
            activity.maybeShowRemoveAds();
        }
        // null if no prompt showed; a caller's findViewById on it then throws.
        return shownDialog(R.id.unlock_premium_btn);
    }

    static void writePost(String shortcode, String properties) throws IOException {
        Files.write(data.resolve("posts").resolve(shortcode + ".properties"), properties.getBytes());
    }

    static PostAdapter.ViewHolder row(MainActivity activity, int position) {
        RecyclerView list = activity.mainListview;
        // The list has no window to lay it out; measuring and laying it out at 480 by 4000 binds
        // the rows, so a row beyond 4000 px gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return (PostAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
