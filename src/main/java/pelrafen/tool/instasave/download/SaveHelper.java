/*
 * Static helpers used around saving media. They build file names and photo ids from links and
 * write bitmaps to a folder or a document tree, asking the media scanner to index the result. They
 * also trim and compare history entries and run small checks on the platform version, installed
 * apps and running services. The JPEG save methods cast their Context to MainActivity to show
 * toasts, so callers must pass that activity. saveJpegToDirectory falls back to
 * saveJpegViaDocument on API 21 and 22 when a direct write fails.
 */
package pelrafen.tool.instasave.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pelrafen.tool.instasave.MainActivity;
import pelrafen.tool.instasave.R;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.model.InstaPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SaveHelper {

    /**
     * Converts a millisecond span to whole hours, truncating toward zero. For example, 5,400,000
     * ms gives 1.
     */
    public static long hoursBetween(long from, long to) {
        long diff = (to - from);
        diff = diff / 1000 / 60 / 60;
        return diff;
    }

    /**
     * Writes to one fixed file name, replacing the previous temp image each time, and returns null
     * on any write failure. PNG is lossless, so the quality argument of 90 has no effect.
     */
    public static File saveTempPng(Bitmap bitmap) {
        File tempDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        // The folder constant is joined by plain string concatenation, so no separator is inserted
        // between the two parts.
        tempDir = new File(tempDir.toString() + Constants.appFolderPath);
        if (!tempDir.isDirectory()) {
            tempDir.mkdirs();
        }

        File file = new File(tempDir, "quicksave_temp.png");
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * A stored directory gets a trailing slash so callers can append a file name. The default path
     * is returned exactly as the constant builds it.
     */
    public static String getSaveDirectory(Context context) {
        String value = PreferenceStore.getSaveDirectory(context);

        String baseDirectory;
        if (TextUtils.isEmpty(value)) {
            baseDirectory = Environment.getExternalStorageDirectory().toString()
                    + Constants.videosFolderPath;
        } else {
            baseDirectory = value;
            if (!baseDirectory.endsWith("/")) {
                baseDirectory = baseDirectory + "/";
            }
        }

        return baseDirectory;
    }

    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name against every running service the system
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the file name as author_id plus the extension, with unsafe characters replaced. For
     * example, author "a/b", id "X1" and ".jpg" give "a_b_X1.jpg". A null id becomes the text
     * "null" by string concatenation.
     */
    public static String buildFileName(InstaPhoto instaPhoto, String extension) {
        String fileName = toFileNamePart(instaPhoto.getPhotoId()) +
                extension;
        if (!TextUtils.isEmpty(instaPhoto.getAuthorName())) {
            fileName = toFileNamePart(instaPhoto.getAuthorName()) + "_" + fileName;
        }
        return fileName;
    }

    private static String toFileNamePart(String value) {
        if (value == null) {
            return null;
        }
        // Replaces '/', '\' and the NUL character with '_'. A part that is exactly "." or ".."
        // becomes "_" or "__", so it cannot name the current or parent folder.
        String part = value.replaceAll("[/\\\\\\x00]", "_");
        if (part.equals(".") || part.equals("..")) {
            part = part.replace('.', '_');
        }
        return part;
    }

    public static String extractPhotoId(String url) {
        try {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            String param = "instagram.com/p/";
            int index = url.lastIndexOf(param);
            if (index == -1) {
                param = "/p/";
                index = url.indexOf(param);
            }

            if (index == -1) {
                return System.currentTimeMillis() + "";
            }
            int start = index + param.length();
            int end = url.indexOf("/", start + 1);
            if (end == -1) {
                return url.substring(start, url.length());
            }
            return url.substring(start, end);
        } catch (Exception e) {
            return System.currentTimeMillis() + "";
        }
    }

    /**
     * Returns true only when the package has a launch intent. An exception from the lookup counts
     * as not launchable.
     */
    public static boolean isAppLaunchable(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        return true;
    }

    public static void saveJpegToDirectory(Context context, Bitmap bitmap, String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        String value = PreferenceStore.getSaveDirectory(context);

        String baseDirectory;
        if (TextUtils.isEmpty(value)) {
            baseDirectory = path + Constants.appFolderPath;
        } else {
            baseDirectory = value;
        }

        File appDirectory = new File(baseDirectory);
        if (!appDirectory.isDirectory()) {
            appDirectory.mkdirs();
        }

        File file = new File(baseDirectory, filename);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // The scan broadcast lets the gallery pick up the new file.
            scanMediaFile(context, file.getPath());

            MainActivity activity = (MainActivity) context;
            activity.showToast(R.string.txt_save_photo_successful);
        } catch (Exception e) {
            // On Lollipop a direct write may be refused, so fall back to the document tree
            if (isLollipop()) {
                saveJpegViaDocument(context, filename, bitmap);
            } else {
                // Removes any partly written file before reporting failure.
                file.delete();
                e.printStackTrace();
                MainActivity activity = (MainActivity) context;
                activity.showToast(R.string.txt_save_photo_failed);
            }
        }
    }

    public static void loadThumbnail(Context context, ImageView imageView, String url) {
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.placeholder(R.drawable.small_thumb);
        requestCreator.into(imageView);
    }

    /**
     * Treats the stored save directory as a tree URI and writes the JPEG as a new document in it.
     * Any exception, including a missing or unreadable tree, ends in the failure toast.
     */
    public static void saveJpegViaDocument(Context context, String filename,
            Bitmap bitmap) {
        try {
            String path = PreferenceStore.getSaveDirectory(context);

            Uri uri = Uri.parse(path);
            DocumentFile pickedDir = DocumentFile
                    .fromTreeUri(context, uri);

            // An existing entry with this name that fails to delete stops the save with no toast.
            if (pickedDir.findFile(filename) != null && !pickedDir.findFile(filename).delete()) {
                return;
            }

            DocumentFile file = pickedDir
                    .createFile("image/jpg", filename);

            OutputStream out = context.getContentResolver().openOutputStream(file.getUri());
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // The scanner is given the document URI, not a file path.
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(file.getUri());
            context.sendBroadcast(i);

            MainActivity activity = (MainActivity) context;
            activity.showToast(R.string.txt_save_photo_successful);
        } catch (Exception e) {
            MainActivity activity = (MainActivity) context;
            activity.showToast(R.string.txt_save_photo_failed);
        }
    }

    private static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    /**
     * Only NameNotFoundException means not installed; any other exception propagates to the
     * caller.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean found = true;
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Compares the text after the last '/' of each URL without regard to case, so any query string
     * is part of the compared name. For example, "a/b/X.JPG" and "c/x.jpg" match. A null URL
     * throws inside the try and gives false.
     */
    public static boolean isSameFileName(String url1, String url2) {
        try {
            String filename1 = url1.substring(url1.lastIndexOf('/') + 1, url1.length());
            String filename2 = url2.substring(url2.lastIndexOf('/') + 1, url2.length());
            if(filename1.equalsIgnoreCase(filename2)){
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Keeps the first maxSize entries. A maxSize of 0 or below means no limit. Returns true only
     * when entries were removed: for example, size 5 with maxSize 3 removes indices 4 and 3. The
     * lock excludes only other code that synchronizes on the same list.
     */
    public static boolean trimPhotoList(ArrayList<InstaPhoto> photoList, long maxSize) {
        try {
            if (photoList != null && photoList.size() > maxSize && maxSize > 0) {
                synchronized (photoList) {
                    for (int i = photoList.size() - 1; i >= maxSize; i--) {
                        photoList.remove(i);
                    }
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getGreeting(Context context) {
        Calendar calendar = Calendar.getInstance();
        // nextInt % 4 is zero for about one call in four, including negative values. Those calls
        // return the weekday, month and day in the default locale instead of a greeting.
        if (new Random().nextInt() % 4 == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd");
            return sdf.format(new Date());
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour bands: 4–7, 10 and 11 give morning, 8–9 nice day, 12–17 afternoon, 18–20 evening,
        // and 21 through 3 night.
        if (hour < 21 && hour > 3) {
            if (hour >= 18) {
                return context.getString(R.string.txt_good_evening);
            } else if (hour >= 12) {
                return context.getString(R.string.txt_good_afternoon);
            } else if (hour >= 8 && hour < 10) {
                return context.getString(R.string.txt_have_a_nice_day);
            } else {
                return context.getString(R.string.txt_good_morning);
            }
        } else {
            return context.getString(R.string.txt_good_night);
        }
    }

    /**
     * Overwrites the named file in a fixed folder under the external storage root, encoding the
     * text in the default charset. IO failures are ignored.
     */
    public static void writeTextFile(String filename, String text) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            File appDirectory = new File(path + "/InstaSave/");
            if (!appDirectory.isDirectory()) {
                appDirectory.mkdirs();
            }
            File file = new File(path + "/InstaSave/", filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Matches API 19 exactly, not later versions.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean launchApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            // A null intent is turned into an exception so it shares the false return below.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstagramUrl(String link) {
        if (link == null) {
            return false;
        }
        // Case-insensitive substring test for either the full host or the short host.
        return link.toLowerCase().contains(Constants.instagramHost)
                || link.toLowerCase().contains(Constants.igShortHost);
    }

    // Removes trailing hashtags until at most 28 remain
    public static String trimHashtags(String description) {
        try {
            String regex = "#";
            String endChar = " ";
            int countHashtags = 0;
            // Counts every '#' character, including any inside words.
            for (int index = 0; index < description.length(); index++) {
                if (description.charAt(index) == regex.charAt(0)) {
                    countHashtags++;
                }
            }
            // Each pass cuts the last '#' and the text up to the next space, or to the end of the
            // string. For example, with 30 hashtags ending in " #a #b", the first pass removes "
            // #b" and the second removes " #a", leaving 28.
            while (countHashtags > 28) {
                int startIndex = description.lastIndexOf(regex);
                if (startIndex < 0) {
                    break;
                }
                int endIndex = description.indexOf(endChar, startIndex);
                if (endIndex < 0) {
                    endIndex = description.length();
                }
                // The cut starts one character before the '#' to take the space in front of it. A
                // '#' at index 0 gives -1 and throws, and the catch then returns the string as it
                // stood.
                description = description.substring(0, startIndex - 1)
                        + description.substring(endIndex);
                countHashtags--;
            }
        } catch (Exception e) {
        }
        return description;
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the text matters.
        ClipData clip = ClipData.newPlainText("", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Matches API 21 and 22 only.
     */
    public static boolean isLollipop() {
        int version = Build.VERSION.SDK_INT;
        return version == Build.VERSION_CODES.LOLLIPOP || version == Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
