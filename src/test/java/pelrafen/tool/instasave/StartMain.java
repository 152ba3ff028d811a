/*
 * Launches the app for manual inspection rather than as a check. With -Dlink, MainActivity starts
 * from shareIntent(link); without it, from a plain MAIN intent. The run waits at least four
 * seconds and until MainActivity.pendingLoadCount is zero, then idles the main looper twenty times
 * in 100 ms steps. Finally it prints the next started activity, whether the guide layout is
 * visible and one line per photo, and draws the window's decor view into target/screen.png.
 */
package pelrafen.tool.instasave;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.model.InstaPhoto;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): MainActivity launched as Android would, optionally handed -Dlink=... as a
 * shared text, run until its fetches end; prints the rows of the list and writes
 * target/screen.png. Not a test: Surefire runs it only when named (-Dtest=StartMain).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain extends AppTestBase {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link");
        // The showcase flag is cleared before launch, so the activity starts as if the showcase
        // had never been shown.
        PreferenceStore.putBoolean(app, Constants.showcaseShowedKey, false);
        MainActivity activity = startMain(link == null ? new Intent(Intent.ACTION_MAIN) : shareIntent(link));
        long settle = System.currentTimeMillis() + 4000;
        // The four-second floor stops the wait from ending right after launch, when the count can
        // still be zero.
        waitFor(() -> System.currentTimeMillis() > settle && MainActivity.pendingLoadCount == 0);
        for (int i = 0; i < 20; i++) {
            // idleFor advances Robolectric's clock and runs due main-thread work. The sleep gives
            // real background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        System.out.println("guide shown: " + (activity.saveItLayout.getVisibility() == View.VISIBLE));
        for (InstaPhoto photo : MainActivity.photoList) {
            System.out.println("row: " + photo.getAuthorName() + ", " + photo.getType() + ", " + photo.getPhotoId());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
