/*
 * Retrofit callback for the version lookup: a received InstaVersion goes to
 * MainActivity.applyVersionConfig with any exception from it discarded, and a failed request is
 * ignored with no retry or message.
 */
package pelrafen.tool.instasave;

import pelrafen.tool.instasave.model.InstaVersion;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VersionCallback implements Callback<InstaVersion> {
    final MainActivity activity;

    VersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(InstaVersion instaVersion, Response response) {
        try {
            activity.applyVersionConfig(instaVersion);
        } catch (Exception e) {

        }
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
