/*
 * Turns a shared post link into saved history entries and, when auto-save is on, into background
 * downloads. A link whose lowercased form contains the short host goes to RedirectResolver on a
 * new thread, which then calls savePhoto. Other links go to savePhoto directly. savePhoto scrapes
 * the post, merges it into the history list stored as JSON in shared preferences, writes the list
 * back through saveHistory and hands each media item to downloadPhoto, which starts a
 * DownloadTask. Toasts go through a main-looper Handler because savePhoto may run on a worker
 * thread.
 */
package pelrafen.tool.instasave.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import pelrafen.tool.instasave.MainActivity;
import pelrafen.tool.instasave.R;
import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.analytics.PreferenceStore;
import pelrafen.tool.instasave.model.InstaPhoto;
import pelrafen.tool.instasave.model.InstatPhotoList;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PhotoDownloader {
    public static void download(Context context, String data) {
        downloadUrl(context, data, null, null);
    }

    public static void downloadUrl(final Context context, final String data, final String albumId, final String caption) {
        // The lowercased copy only decides the branch and feeds the analytics calls; the unchanged
        // string is what gets resolved or scraped.
        final String url = data.toLowerCase();
        // Short links are resolved on a background thread by reading the redirect target
        if (url.contains(Constants.igShortHost)) {
            new Thread(new RedirectResolver(data, context, albumId, caption)).start();
        } else {
            // In this branch savePhoto runs on the caller's thread, while short links run it on
            // the resolver's new thread.
            savePhoto(context, data, albumId, caption);
        }
    }

    public static void showToast(final Context context, final String message) {
        // Binding the Handler to the main looper lets any thread, including the redirect worker,
        // show a toast.
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new ToastRunnable(context, message));
    }

    /**
     * Merges the scraped post into the stored history. New entries go to the front, and older
     * entries that match by file name or photo id are removed. Downloads and toasts follow. A
     * non-empty albumId or caption overrides the scraped value for a single post, and a non-empty
     * albumId suppresses both toasts.
     */
    public static void savePhoto(Context context, String url, String albumId, String caption) {
        InstaPhoto photo = MediaFetcher.scrapePhoto(url);
        ArrayList<InstaPhoto> photoList = new ArrayList<InstaPhoto>();

        SharedPreferences pref = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
        // The empty default covers a first run. A parse failure or null result is ignored, so the
        // merge then starts from an empty list.
        String json = pref.getString(Constants.stringPrefsName, "");
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(json.getBytes(Charset.defaultCharset()));
            ArrayList<InstaPhoto> history = (ArrayList<InstaPhoto>) PhotoJsonParser.parsePhotos(inputStream);
            if (history != null) {
                photoList.addAll(history);
            }
        } catch (Exception e) {
        }

        if (photo != null) {
            // A post with child items is handled as an album. Each child takes the parent's
            // author, caption and profile photo, and the parent's photo id becomes its album id.
            if (photo.getPosts() != null && photo.getPosts().size() > 0) {
                AnalyticsLogger.getInstance(context).logUrlEvent("album_download");
                // Walking children from last to first while inserting at index 0 keeps their
                // order. Children A, B, C are added as C, then B before it, then A, which leaves
                // A, B, C at the top.
                for (int index = photo.getPosts().size() - 1; index >= 0; index--) {
                    InstaPhoto childPhoto = photo.getPosts().get(index);
                    childPhoto.setAuthorName(photo.getAuthorName());
                    childPhoto.setCaption(photo.getCaption());
                    childPhoto.setAlbumId(photo.getPhotoId());
                    childPhoto.setProfilePhoto(photo.getProfilePhoto());
                    // At most one older entry is removed per child, because the break stops at the
                    // first match found from the end.
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        if (SaveHelper.isSameFileName(photoList.get(i).getUrl(), childPhoto.getUrl()) ||
                                photoList.get(i).getPhotoId().equals(childPhoto.getPhotoId())) {
                            photoList.remove(i);
                            break;
                        }
                    }
                    photoList.add(0, childPhoto);
                    // History is written and the counter bumped once per child, so a three-item
                    // album writes preferences three times and adds three to the count.
                    saveHistory(context, photoList);
                    PreferenceStore.incrementCount(context, 1);
                    downloadPhoto(context, childPhoto);
                }
            } else {
                // A single post gets its id from the link itself, not from the scraped data.
                photo.setPhotoId(SaveHelper.extractPhotoId(url));
                boolean isFound = false;
                // Matches are scanned from the end. A match lends its profile photo when the new
                // one lacks it. The first match that has a profile photo stops the loop and keeps
                // its place, so the new photo is not inserted; matches without one are removed.
                for (int i = photoList.size() - 1; i >= 0; i--) {
                    if (SaveHelper.isSameFileName(photoList.get(i).getUrl(), photo.getUrl()) ||
                            photoList.get(i).getPhotoId().equals(photo.getPhotoId())) {
                        if (photo.getProfilePhoto() == null || photo.getProfilePhoto().isEmpty()) {
                            photo.setProfilePhoto(photoList.get(i).getProfilePhoto());
                        }
                        if (!TextUtils.isEmpty(photoList.get(i).getProfilePhoto())) {
                            isFound = true;
                            break;
                        }
                        photoList.remove(i);
                    }
                }
                if (!TextUtils.isEmpty(albumId)) {
                    photo.setAlbumId(albumId);
                }

                if (!TextUtils.isEmpty(caption)) {
                    photo.setCaption(caption);
                }
                if (!isFound) {
                    photoList.add(0, photo);
                }

                // History is rewritten and the download started even when an existing entry was
                // kept in place of the new one.
                saveHistory(context, photoList);

                downloadPhoto(context, photo);
            }
            AnalyticsLogger.getInstance(context).logUrlSuccessEvent(url, true);
            AnalyticsLogger.getInstance(context).logShareEvent();
            if (TextUtils.isEmpty(albumId)) {
                showToast(context, context.getString(R.string.txt_save_photo_successful));
            }
        } else {
            if (TextUtils.isEmpty(albumId)) {
                showToast(context, context.getString(R.string.txt_save_photo_failed));
            }
            AnalyticsLogger.getInstance(context).logUrl(url);
        }
    }

    /**
     * Stores the list as JSON under the history key. The limit stays 0 when no remote config is
     * loaded, and trimPhotoList ignores a limit of 0, so the list is then kept whole. Otherwise
     * the caller's own list is trimmed, since newPhotoList.list is the same object. Any failure
     * here is silently dropped.
     */
    public static void saveHistory(Context context, ArrayList<InstaPhoto> photoList) {
        try {
            InstatPhotoList newPhotoList = new InstatPhotoList();
            newPhotoList.list = photoList;
            if (photoList != null) {
                long limit = 0;
                if (MainActivity.remoteVersion != null) {
                    limit = MainActivity.remoteVersion.getPhotoNumberLimit();
                }
                SaveHelper.trimPhotoList(newPhotoList.list, limit);
                String json = new Gson().toJson(newPhotoList);
                PreferenceStore.putString(context, Constants.stringPrefsName, json);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds an ongoing notification that opens MainActivity with a request extra when tapped.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for the same
     * intent. Its channel id is the one createNotificationChannel registers.
     */
    public static Notification buildNotification(Context context, String message) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(Constants.notificationKey, Constants.notificationRequestId);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.notificationIdKey);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_service_run_large);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version first.
     * Registering the same id again updates the existing channel rather than adding a new one.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = context.getString(R.string.txt_ntfc_name);
        String description = context.getString(R.string.txt_ntfc_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(Constants.notificationIdKey, name, importance);
        mChannel.setDescription(description);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public static void cancelNotification(Activity activity, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Does nothing unless auto-save is on. The image type downloads the photo URL as .jpg. Any
     * other type is treated as video and downloads the video URL as .mp4.
     */
    private static void downloadPhoto(Context context, InstaPhoto instaPhoto) {
        boolean isAutoSave = PreferenceStore.getBoolean(context, Constants.enableAutoSaveKey);
        if (isAutoSave) {
            if (instaPhoto.getType().equals(Constants.mediaTypeImage)) {
                new DownloadTask(context, SaveHelper.buildFileName(instaPhoto, ".jpg"), instaPhoto.getUrl(), false).execute();
            } else {
                new DownloadTask(context, SaveHelper.buildFileName(instaPhoto, ".mp4"), instaPhoto.getVideoUrl(), true).execute();
            }

            AnalyticsLogger.getInstance(context).logUrlEvent("download_by_autosave");
        }
    }

    /**
     * succeeded is written in doInBackground on a worker thread and read in onPostExecute on the
     * main thread after that finishes. Only failures produce a toast.
     */
    public static class DownloadTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String fileName;
        String url;
        boolean isVideo;
        boolean succeeded = false;

        public DownloadTask(Context context, String filename, String url, boolean isVideo) {
            this.context = context;
            this.url = url;
            this.fileName = filename;
            this.isVideo = isVideo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isVideo) {
                // Videos go through the fallback download, images through the direct storage
                // download.
                succeeded = MediaFetcher.downloadWithFallback(url, fileName, context);
            } else {
                succeeded = MediaFetcher.downloadToStorage(url, fileName, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!succeeded) {
                if (isVideo) {
                    showToast(context, context.getString(R.string.txt_save_video_failed));
                } else {
                    showToast(context, context.getString(R.string.txt_save_photo_failed));
                }
            }
        }
    }

}
