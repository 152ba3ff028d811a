/*
 * Retrofit client for two server calls, media info by id and the current version, each on its own
 * endpoint from Constants. One instance is made lazily and shared. The constructor builds one
 * Service proxy per endpoint, and each wrapper method uses only its own proxy. Calls return at
 * once and answer through the Callback.
 */
package pelrafen.tool.instasave.api;

import pelrafen.tool.instasave.download.Constants;
import pelrafen.tool.instasave.model.InstaPhoto2;
import pelrafen.tool.instasave.model.InstaVersion;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Client of the app's server; Retrofit calls back on the main thread.
 */
public class InstaApiClient {
    private static InstaApiClient instance;
    private final Service savedById;
    private final Service checkVersion;

    interface Service {
        /**
         * The id becomes the path under the endpoint: id abc fetches /abc.
         */
        @GET("/{id}")
        void fetchMediaInfo(@Path("id") String id, Callback<InstaPhoto2> callback);

        @GET("/")
        void getVersion(Callback<InstaVersion> callback);
    }

    public static synchronized InstaApiClient getInstance() {
        // synchronized keeps two threads from each making an instance.
        if (instance == null) {
            instance = new InstaApiClient();
        }
        return instance;
    }

    private InstaApiClient() {
        savedById = new RestAdapter.Builder().setEndpoint(Constants.savedByIdUrl).build().create(Service.class);
        checkVersion = new RestAdapter.Builder().setEndpoint(Constants.checkVersionUrl).build().create(Service.class);
    }

    public void fetchMediaInfo(String id, Callback<InstaPhoto2> callback) {
        savedById.fetchMediaInfo(id, callback);
    }

    public void getVersion(Callback<InstaVersion> callback) {
        checkVersion.getVersion(callback);
    }
}
