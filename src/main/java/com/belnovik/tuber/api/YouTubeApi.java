/*
 * Declares the four asynchronous YouTube calls; Retrofit turns each method into a GET and delivers
 * the parsed page to its callback.
 */
package com.belnovik.tuber.api;

import com.belnovik.tuber.api.models.channels.ChannelsList;
import com.belnovik.tuber.api.models.subscriptions.SubscriptionsList;
import com.belnovik.tuber.api.models.videos.VideosList;
import com.belnovik.tuber.api.models.videos_for_channel.VideosForChannelList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The YouTube Data API v3 calls the app makes. Null query values are left out of the request.
 */
public interface YouTubeApi {
    /**
     * Lists the signed-in account's subscriptions; a pageToken from an earlier answer fetches the
     * page after it.
     */
    @GET("/subscriptions?part=snippet&mine=true")
    void getSubscriptions(@Query("pageToken") String pageToken, @Query("access_token") String authToken,
                          Callback<SubscriptionsList> callback);

    /**
     * ids is a comma-joined list of channel ids, so one request covers the whole batch.
     */
    @GET("/channels?part=statistics,brandingSettings")
    void getChannels(@Query("id") String ids, @Query("pageToken") String pageToken,
                     @Query("access_token") String authToken, Callback<ChannelsList> callback);

    /**
     * Returns only video ids, newest first; maxResults is a primitive and so is always sent.
     */
    @GET("/search?part=id&type=video&order=date")
    void getVideosForChannel(@Query("channelId") String channelId, @Query("maxResults") int maxResults,
                             @Query("pageToken") String pageToken, @Query("access_token") String authToken,
                             Callback<VideosForChannelList> callback);

    /**
     * Full details for comma-joined video ids, as ChannelActivity sends them.
     */
    @GET("/videos?part=snippet,statistics,contentDetails")
    void getVideos(@Query("id") String ids, @Query("access_token") String authToken, Callback<VideosList> callback);
}
