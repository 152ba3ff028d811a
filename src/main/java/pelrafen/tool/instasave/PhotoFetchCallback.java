/*
 * Retrofit callback for one media lookup for a post URL. On success it lowers the shared
 * pending-load counter, replaces matching entries in MainActivity's static photo list with a new
 * InstaPhoto at the top, saves the list and starts auto-save. On failure it falls back to
 * MainActivity.FetchPostTask for the same URL; both paths log the URL with the outcome.
 */
package pelrafen.tool.instasave;

import android.view.View;

import pelrafen.tool.instasave.analytics.AnalyticsLogger;
import pelrafen.tool.instasave.download.SaveHelper;
import pelrafen.tool.instasave.model.InstaPhoto;
import pelrafen.tool.instasave.model.InstaPhoto2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PhotoFetchCallback implements Callback<InstaPhoto2> {
    final MainActivity activity;
    final String url;

    PhotoFetchCallback(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void success(InstaPhoto2 photo, Response response) {
        String id = SaveHelper.extractPhotoId(url);
        photo.setPhotoId(id);

        // pendingLoadCount is shared by all lookups in flight; when it reaches zero or below the
        // progress bar is hidden and the value is reset, so a count of 0 dropping to -1 returns to
        // 0.
        MainActivity.pendingLoadCount--;
        if (MainActivity.pendingLoadCount <= 0) {
            activity.progressBar.setVisibility(View.GONE);
            MainActivity.pendingLoadCount = 0;
        }

        if (MainActivity.photoList != null) {
            // Walks backwards so remove(i) never shifts an index still to be visited; an entry
            // matches by same file name or same photo id, and its profile photo is borrowed when
            // the response has none.
            for (int i = MainActivity.photoList.size() - 1; i >= 0; i--) {
                if (SaveHelper.isSameFileName(MainActivity.photoList.get(i).getUrl(), photo.getUrl()) || MainActivity.photoList.get(i).getPhotoId().equals(photo.getPhotoId())) {

                    if (photo.getProfilePhoto() == null || photo.getProfilePhoto().isEmpty())
                        photo.setProfilePhoto(MainActivity.photoList.get(i).getProfilePhoto());

                    MainActivity.photoList.remove(i);
                }
            }

            // The InstaPhoto2 response is copied field by field into an InstaPhoto, with the id
            // taken from the request URL, and inserted at index 0 so the newest fetch is listed
            // first.
            InstaPhoto instaPhoto = new InstaPhoto();
            instaPhoto.setVideoUrl(photo.getVideoUrl());
            instaPhoto.setAuthorName(photo.getAuthorName());
            instaPhoto.setCaption(photo.getCaption());
            instaPhoto.setPhotoId(SaveHelper.extractPhotoId(url));
            instaPhoto.setType(photo.getType());
            instaPhoto.setUrl(photo.getUrl());
            instaPhoto.setProfilePhoto(photo.getProfilePhoto());

            MainActivity.photoList.add(0, instaPhoto);
            MainActivity.postAdapter.notifyDataSetChanged();

            activity.persistPhotoList();
            activity.saveItLayout.setVisibility(View.GONE);

            activity.autoSaveMedia(instaPhoto);
        }

        AnalyticsLogger.getInstance(activity).logUrlAndSuccess(url, true);
    }

    @Override
    public void failure(RetrofitError error) {
        // Falls back to FetchPostTask, an inner task of MainActivity, for the same URL.
        activity.new FetchPostTask(url).execute();

        AnalyticsLogger.getInstance(activity).logUrlAndSuccess(url, false);
    }
}
