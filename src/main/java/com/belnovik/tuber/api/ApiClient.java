/*
 * Lazily builds one shared Retrofit client for the YouTube API and hands the same instance to
 * every caller.
 */
package com.belnovik.tuber.api;

import retrofit.RestAdapter;

/**
 * Builds the YouTube Data API client once. The system property tuber.api.url points it at another
 * server.
 */
public class ApiClient {
    private static final String API_URL = "https://www.googleapis.com/youtube/v3";

    private static YouTubeApi api;

    public static synchronized YouTubeApi getApi() {
        // The endpoint property is read only on this first call, so it must be set before anything
        // asks for the API.
        if (api == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("tuber.api.url", API_URL))
                    .build();
            api = restAdapter.create(YouTubeApi.class);
        }
        return api;
    }
}
