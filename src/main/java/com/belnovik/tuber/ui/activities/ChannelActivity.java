/*
 * Shows one channel's videos in a paged list. Each page takes two requests: loadPage asks the
 * search call for a page of video ids and the next page token, then loadVideos asks for those
 * videos' details and adds them to the adapter. The loading flag spans both requests, so neither
 * scrolling nor a refresh can start a second pair. refresh clears the list and starts over,
 * loadMore continues from nextPageToken, and failures go to handleExpiredToken before any alert is
 * shown.
 */
package com.belnovik.tuber.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belnovik.tuber.R;
import com.belnovik.tuber.api.ApiClient;
import com.belnovik.tuber.api.models.videos.Item;
import com.belnovik.tuber.api.models.videos.VideosList;
import com.belnovik.tuber.api.models.videos_for_channel.VideosForChannelList;
import com.belnovik.tuber.ui.activities.helper.GoogleAuthActivity;
import com.belnovik.tuber.ui.adapters.ChannelAdapter;
import com.belnovik.tuber.ui.adapters.models.ChannelModel;
import com.belnovik.tuber.utils.AppState;
import com.belnovik.tuber.utils.ViewUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists one channel's videos, newest first, a page at a time. A tap marks a video watched and
 * opens it.
 */
public class ChannelActivity extends GoogleAuthActivity implements ChannelAdapter.ChannelAdapterInterface {
    /**
     * Intent extra keys that newIntent writes and onCreate reads back.
     */
    private static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String EXTRA_TITLE = "title";

    @InjectView(R.id.list)
    protected ObservableListView mListView;
    @InjectView(R.id.progressBar)
    protected ProgressBar mProgressBar;
    ChannelAdapter adapter;
    String channelId;
    /**
     * Token for the next page; it is null before the first page and when the last answer gave
     * none.
     */
    String nextPageToken;
    /**
     * Set while a search-then-videos request pair is running.
     */
    boolean loading = false;

    public static Intent newIntent(Context context, String channelId, String title) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here, before the toolbar, adapter and list listener below use them.
        ButterKnife.inject(this);

        setupToolbar();
        setupSwipeRefresh();
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);

        adapter = new ChannelAdapter(this, 0, new ArrayList<ChannelModel>(), this);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty list loads, so coming back from a played video keeps the pages already
        // loaded.
        if (hasCredentials() && adapter.isEmpty()) {
            refresh();
        }
    }

    @Override
    public void onTokenReceived(String newToken) {
        super.onTokenReceived(newToken);
        // A new token starts the list over from the first page.
        refresh();
    }

    @Override
    public void refresh() {
        adapter.clear();
        // Both are reset first, so loadPage(null) below passes its guard as a first-page load.
        nextPageToken = null;
        loadPage(null);
    }

    @Override
    protected void loadMore() {
        loadPage(nextPageToken);
    }

    /**
     * Loads the page that pageToken names; the first page when the list is empty.
     */
    @Override
    protected void loadPage(String pageToken) {
        // Without a token, only an empty list may load. After the last page nextPageToken is null,
        // and loadMore then returns here instead of loading page one into the list again.
        if (loading || (TextUtils.isEmpty(pageToken) && !adapter.isEmpty())) {
            return;
        }
        loading = true;
        // The full-screen bar is shown only for the first page, and not while isRefreshing reports
        // a refresh in progress.
        if (adapter.isEmpty() && !isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        ApiClient.getApi().getVideosForChannel(channelId, getPageSize(), pageToken, getAuthToken(),
                new Callback<VideosForChannelList>() {
                    @Override
                    public void success(VideosForChannelList videosForChannel, Response response) {
                        // Saved before the details request, so loadMore already has it when this
                        // page finishes.
                        nextPageToken = videosForChannel.getNextPageToken();
                        loadVideos(videosForChannel.getItems());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onLoadingFailed(error);
                    }
                });
    }

    /**
     * Second request of a page: the details of all its videos, by their comma-joined ids.
     */
    void loadVideos(List<com.belnovik.tuber.api.models.videos_for_channel.Item> videos) {
        List<String> ids = new ArrayList<>();
        for (com.belnovik.tuber.api.models.videos_for_channel.Item video : videos) {
            // For two hits with ids "a" and "b", the single query value becomes "a,b".
            ids.add(video.getId().getVideoId());
        }
        ApiClient.getApi().getVideos(TextUtils.join(",", ids), getAuthToken(), new Callback<VideosList>() {
            @Override
            public void success(VideosList videos, Response response) {
                int screenWidth = ViewUtils.getScreenWidth(ChannelActivity.this);
                for (Item item : videos.getItems()) {
                    adapter.add(new ChannelModel(ChannelActivity.this, item, screenWidth));
                }
                adapter.notifyDataSetChanged();
                // Clearing loading only here, after the details arrive, keeps both requests of a
                // page inside one load.
                finishLoading();
            }

            @Override
            public void failure(RetrofitError error) {
                onLoadingFailed(error);
            }
        });
    }

    void finishLoading() {
        loading = false;
        mProgressBar.setVisibility(View.GONE);
        onLoadingFinished();
    }

    void onLoadingFailed(RetrofitError error) {
        // Cleared before handleExpiredToken runs, so any load started from there passes the guard
        // in loadPage.
        loading = false;
        // When handleExpiredToken returns true, the alert and finishLoading are skipped, so the
        // progress bar stays as it is.
        if (!handleExpiredToken(error)) {
            finishLoading();
            Crouton.makeText(this, R.string.trouble_getting_videos, Style.ALERT).show();
        }
    }

    @Override
    public void onVideoClick(ChannelModel model) {
        AppState.markVideoWatched(this, model.itemId);
        // Also set on the shown model, so the row changes at once without reloading the page.
        model.watched = true;
        adapter.notifyDataSetChanged();
        // ACTION_VIEW on the watch URL lets whichever app handles that URL play the video.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + model.itemId)));
    }
}
