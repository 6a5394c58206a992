/*
 * Shows the signed-in user's subscribed channels page by page, with native ads placed among the
 * cards, and lets the user mark channels as viewed. Each page takes two requests in sequence: the
 * subscriptions page, then channel details for the IDs on that page. SubscriptionsCallback and
 * ChannelsCallback each store their half in dataBatch, and populateChannels builds card models
 * only once both halves are present. The channels, page token and selection flag live in State,
 * which survives configuration changes through onRetainCustomNonConfigurationInstance. skipReload
 * and clickedModel link onResume and onStop, so that returning from a channel updates its seen
 * count instead of reloading the list.
 */
package com.belnovik.tuber.ui.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.belnovik.tuber.App;
import com.belnovik.tuber.R;
import com.belnovik.tuber.api.ApiClient;
import com.belnovik.tuber.api.models.channels.ChannelsList;
import com.belnovik.tuber.api.models.subscriptions.Item;
import com.belnovik.tuber.api.models.subscriptions.SubscriptionsList;
import com.belnovik.tuber.ui.activities.helper.GoogleAuthActivity;
import com.belnovik.tuber.ui.activities.helper.MainActivityDataBatch;
import com.belnovik.tuber.ui.adapters.SubscribedChannelsAdapter;
import com.belnovik.tuber.ui.adapters.models.SubscribedChannelModel;
import com.belnovik.tuber.utils.AppState;
import com.belnovik.tuber.utils.ViewUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the ActionMode callback for the mark-viewed selection mode, and as the scroll callback
 * that hides or shows the action bar.
 */
public class SubscribedChannelsActivity extends GoogleAuthActivity implements ActionMode.Callback,
        ObservableScrollViewCallbacks {
    @InjectView(R.id.list)
    protected ObservableListView mListView;
    @InjectView(R.id.progressBar)
    protected ProgressBar mProgressBar;
    @InjectView(R.id.lblEmptyView)
    protected TextView mLblEmptyView;
    /**
     * Built over state.channels, so the retained State and the adapter work on the same list.
     */
    SubscribedChannelsAdapter adapter;
    State state;
    /**
     * The card opened by the last plain tap; onStop records its seen count and then sets it back
     * to null.
     */
    SubscribedChannelModel clickedModel;
    ActionMode actionMode;
    /**
     * Set while a subscriptions-then-channels request pair is running. loadPage ignores every
     * call while it is set.
     */
    boolean loading = false;
    MainActivityDataBatch dataBatch = new MainActivityDataBatch();
    /**
     * Set when the next onResume must not refresh; onResume clears it after checking it.
     */
    boolean skipReload;
    private MoPubAdAdapter adAdapter;
    private MenuItem newOnlyItem;
    /**
     * Lets onResume request ads only on the first resume of this activity instance.
     */
    private boolean firstResume = true;
    private SubscribedChannelsAdapter.SubscribedChannelAdapterInterface adapterListener =
            new ChannelCardListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_channels);
        ButterKnife.inject(this);

        setupToolbar();
        setupSwipeRefresh();
        getSupportActionBar().setTitle(R.string.main_screen_title);
        // Non-null only after a configuration change. A restored non-empty list suppresses the
        // reload, and an open selection mode is started again.
        state = (State) getLastCustomNonConfigurationInstance();

        if (state == null) {
            state = new State();
        } else {
            if (!state.channels.isEmpty()) {
                skipReload = true;
            }
            if (state.inSelectionMode) {
                actionMode = startSupportActionMode(this);
            }
        }

        // The channel adapter is wrapped by MoPubAdAdapter, which mixes ads into its rows, so the
        // list view is given the wrapper rather than the channel adapter.
        adapter = new SubscribedChannelsAdapter(this, 0, state.channels, adapterListener);
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .callToActionId(R.id.native_cta)
                .build();

        MoPubNativeAdRenderer renderer = new MoPubNativeAdRenderer(viewBinder);
        adAdapter = new MoPubAdAdapter(this, adapter);
        adAdapter.registerAdRenderer(renderer);

        mListView.setAdapter(adAdapter);
        mListView.setOnScrollListener(this);
        mListView.setScrollViewCallbacks(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when a token can be requested, no caller asked to skip, and nothing is listed
        // yet. After a rotation with restored channels, skipReload is true, so the kept list is
        // shown as it is.
        if (hasCredentials() && !skipReload && adapter.isEmpty()) {
            refresh();
        }

        skipReload = false;
        // Ads are requested once, even though onResume runs again each time the user returns.
        if (firstResume) {
            EnumSet<RequestParameters.NativeAdAsset> adAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

            RequestParameters adRequestParams = new RequestParameters.Builder()
                    .desiredAssets(adAssets)
                    .build();

            adAdapter.loadAds(getAdUnitId(), adRequestParams);
        }
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad adapter before the activity is torn down.
        adAdapter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        newOnlyItem = menu.findItem(R.id.actionNewOnly);
        // Tinting needs newOnlyItem, so it cannot run before the menu exists.
        tintNewOnlyIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionNewOnly:
                toggleNewOnly();
                break;
            case R.id.actionSwitchAccount:
                // The resume that follows the account picker must not reload; onTokenReceived
                // calls refresh for the chosen account instead.
                skipReload = true;
                pickAccount();
                App.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("Click switch accounts button")
                        .build());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Uses the accent colour when only new videos are shown and white otherwise, so the icon
     * reflects the current setting.
     */
    private void tintNewOnlyIcon() {
        if (AppState.getShowNewVideosOnly(this)) {
            newOnlyItem.getIcon().setColorFilter(getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP);
        } else {
            newOnlyItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void toggleNewOnly() {
        // oldValue holds the setting before the toggle. The tracked label reports the value after
        // it.
        boolean oldValue = AppState.getShowNewVideosOnly(this);
        AppState.setShowNewVideosOnly(this, !oldValue);
        tintNewOnlyIcon();
        // The list must be rebuilt because the filter applies when models are built in
        // populateChannels.
        refresh();
        App.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("Click New Videos Only Button")
                .setLabel("New only = " + !oldValue)
                .build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after a plain tap opened a channel. In new-only mode the channel no longer has
        // unseen videos, so it is removed; otherwise it stays with its unseen count set to zero.
        if (clickedModel != null) {
            // Channel is now viewed. Save its video count
            AppState.saveSeenVideoCount(this, clickedModel.channelId, clickedModel.videoCount);
            if (AppState.getShowNewVideosOnly(this)) {
                adapter.remove(clickedModel);
                updateEmptyView();
            } else {
                clickedModel.unseenVideoCount = 0;
            }
            adapter.notifyDataSetChanged();
            clickedModel = null;
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return state;
    }

    @Override
    protected void loadMore() {
        // Continues from the token saved by the last completed page.
        loadPage(state.nextPageToken);
    }

    @Override
    protected void loadPage(String pageToken) {
        // Ignores the call while a request pair is running, including the tracking event.
        if (!loading) {
            // The centre spinner is shown only for a first load that the swipe-refresh spinner is
            // not already covering.
            if (adapter.isEmpty() && !isRefreshing()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // A request is made for a non-empty next-page token or for an empty list. For example,
            // refresh clears the list and passes null, so page one is fetched; with cards listed
            // and no token left, nothing is requested.
            if (!TextUtils.isEmpty(pageToken) || adapter.isEmpty()) {
                loading = true;
                // Drops any half left from an earlier page so it cannot be paired with the new
                // response.
                dataBatch.clear();
                mLblEmptyView.setVisibility(View.GONE);
                ApiClient.getApi().getSubscriptions(
                        pageToken,
                        getAuthToken(),
                        new SubscriptionsCallback(this)
                );
            }

            String action = "Downloaded Channels page";
            if (AppState.getShowNewVideosOnly(this)) {
                action = "Downloaded Channels with new videos page";
            }
            App.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Metrics")
                    .setAction(action)
                    .setLabel("Page " + pageToken)
                    .build());
        }
    }

    private void updateEmptyView() {
        // The message shows only when the list is empty and no further page exists. In new-only
        // mode, a fresh install gets its own text, since no counts have been seen yet to compare
        // with.
        if (adapter.isEmpty() && TextUtils.isEmpty(state.nextPageToken)) {
            if (AppState.getShowNewVideosOnly(this)) {
                if (wasInstalledRecently()) {
                    mLblEmptyView.setText(R.string.out_of_data_new_fresh_install);
                } else {
                    mLblEmptyView.setText(R.string.out_of_data_new);
                }
            } else {
                mLblEmptyView.setText(R.string.out_of_data_all);
            }

            mLblEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second request of a page: it fetches channel details for every subscription on the page,
     * passing their channel IDs as one comma-separated string.
     */
    void loadChannels(List<Item> channels) {
        ApiClient.getApi().getChannels(
                joinChannelIds(channels),
                null,
                getAuthToken(),
                new ChannelsCallback(this)
        );
    }

    /**
     * With displayAds false, the spinner stays and onLoadingFinished is skipped, because
     * populateChannels starts another page at once.
     */
    void finishLoading(boolean displayAds) {
        loading = false;
        dataBatch.clear();
        if (displayAds) {
            mProgressBar.setVisibility(View.GONE);
            onLoadingFinished();
        }
    }

    final void populateChannels() {
        // Returns without effect until both the subscriptions and the channels halves have
        // arrived.
        if (dataBatch.isComplete()) {
            state.nextPageToken = dataBatch.subscriptions.getNextPageToken();
            int screenWidth = ViewUtils.getScreenWidth(this);
            boolean newOnly = AppState.getShowNewVideosOnly(this);
            boolean hasNewChannels = false;
            // Pairs the i-th subscription with the i-th channel item, so the channels response
            // must list the same channels in the same order as the subscriptions page.
            for (int i = 0; i < dataBatch.subscriptions.getItems().size(); i++) {
                SubscribedChannelModel model = new SubscribedChannelModel(this,
                        dataBatch.subscriptions.getItems().get(i),
                        dataBatch.channels.getItems().get(i),
                        screenWidth);

                // A card is added only if it passes the new-videos filter and is not the music key
                // channel.
                if (model.matchesNewVideoFilter(newOnly) && !dataBatch.subscriptions.getItems().get(i).isGoogleMusicKeyChannel()) {
                    adapter.add(model);
                    hasNewChannels = true;
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyView();
            // When a whole page was filtered out and more pages exist, the next page loads at
            // once. finishLoading must run first so that loading is cleared; otherwise
            // loadPage would ignore the call.
            if (!hasNewChannels && state.nextPageToken != null) {
                finishLoading(false);
                loadPage(state.nextPageToken);
            } else {
                finishLoading(true);
            }
        }
    }

    private String joinChannelIds(List<Item> subscriptions) {
        // For example, subscriptions to channels A and B give "A,B".
        List<String> ids = new ArrayList<>();
        for (Item subItem : subscriptions) {
            ids.add(subItem.getSnippet().getResourceId().getChannelId());
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public void onTokenReceived(String newToken) {
        // A new token, such as one for a newly picked account, reloads the list from the first
        // page.
        super.onTokenReceived(newToken);
        refresh();
    }

    @Override
    public void refresh() {
        // The ad adapter is notified as well, because the list view reads rows through it.
        adapter.clear();
        adAdapter.notifyDataSetChanged();
        // The token is reset so that loadPage(null) finds an empty list and requests the first
        // page.
        state.nextPageToken = null;
        loadPage(null);
    }

    private boolean wasInstalledRecently() {
        long installTime = AppState.getInstallTimeInMs(this);
        long now = System.currentTimeMillis();
        // For example, an install 23 hours ago gives true and one 25 hours ago gives false.
        return (now - installTime) < TimeUnit.DAYS.toMillis(1);
    }

    // --- Selection mode actions
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.mark_item_viewed, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_mark_viewed:
                handled = true;
                App.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("Clicked mark viewed button")
                        .build());

                // Selected models are collected first because removing them from state.channels
                // while iterating over it would throw ConcurrentModificationException.
                List<SubscribedChannelModel> selectedItems = new ArrayList<>();
                for (SubscribedChannelModel model : state.channels) {
                    if (model.selected) {
                        selectedItems.add(model);
                    }
                }

                for (SubscribedChannelModel model : selectedItems) {
                    // The current video count is stored as seen, so the channel no longer counts
                    // as having new videos until more arrive.
                    AppState.saveSeenVideoCount(this, model.channelId, model.videoCount);
                    state.channels.remove(model);
                }
                adapter.notifyDataSetChanged();
                // finish() leads to onDestroyActionMode, which clears the selection state.
                mode.finish();
                break;
        }
        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reached both from the mark-viewed action and when the user closes the mode. Every
        // selection flag is reset so that no card stays marked after the mode ends.
        actionMode = null;
        state.inSelectionMode = false;
        for (SubscribedChannelModel channelModel : state.channels) {
            channelModel.selected = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first selected model; an empty list gives false.
     */
    final boolean hasSelectedModels() {
        boolean hasSelectedModels = false;
        for (SubscribedChannelModel channelModel : state.channels) {
            if (channelModel.selected) {
                hasSelectedModels = true;
                break;
            }
        }
        return hasSelectedModels;
    }

    private String getAdUnitId() {
        return "YOUR_MOPUB_AD_UNIT_ID";
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The bar is left alone while selection mode is open. Scrolling up hides it and scrolling
        // down shows it; other states change nothing.
        if (actionMode == null) {
            ActionBar ab = getSupportActionBar();
            if (scrollState == ScrollState.UP) {
                if (ab.isShowing()) {
                    ab.hide();
                }
            } else if (scrollState == ScrollState.DOWN) {
                if (!ab.isShowing()) {
                    ab.show();
                }
            }
        }
    }

    /**
     * What onRetainCustomNonConfigurationInstance() returns: the listed channels, the next page token and whether selection mode is open.
     */
    static class State {
        List<SubscribedChannelModel> channels = new ArrayList<>();
        String nextPageToken;
        boolean inSelectionMode = false;
    }

    /**
     * First step of a page load: it stores the subscriptions page, then starts the channels
     * request for the same IDs.
     */
    static class SubscriptionsCallback implements Callback<SubscriptionsList> {
        SubscriptionsCallback(final SubscribedChannelsActivity activity) {
            this.activity = activity;
        }

        final SubscribedChannelsActivity activity;

        public void onSubscriptionsLoaded(SubscriptionsList subscriptions, Response response) {
            this.activity.dataBatch.subscriptions = subscriptions;
            this.activity.loadChannels(subscriptions.getItems());
        }

        @Override
        public void success(SubscriptionsList subscriptions, Response response) {
            this.onSubscriptionsLoaded(subscriptions, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // A failure ends the pair. When handleExpiredToken does not handle the error, the
            // spinner is hidden and an alert is shown.
            activity.loading = false;
            if (!activity.handleExpiredToken(error)) {
                activity.finishLoading(true);
                Crouton.makeText(this.activity, R.string.trouble_getting_subscription, Style.ALERT).show();
            }
        }
    }

    /**
     * Second step of a page load: it stores the channel details and lets populateChannels combine
     * both halves.
     */
    static class ChannelsCallback implements Callback<ChannelsList> {
        ChannelsCallback(final SubscribedChannelsActivity activity) {
            this.activity = activity;
        }

        final SubscribedChannelsActivity activity;

        public void onChannelsLoaded(ChannelsList channels, Response response) {
            this.activity.dataBatch.channels = channels;
            this.activity.populateChannels();
        }

        @Override
        public void success(ChannelsList channels, Response response) {
            this.onChannelsLoaded(channels, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // Same handling as a subscriptions failure, so a lost channels response also ends the
            // pair.
            activity.loading = false;
            if (!activity.handleExpiredToken(error)) {
                activity.finishLoading(true);
                Crouton.makeText(this.activity, R.string.trouble_getting_subscription, Style.ALERT).show();
            }
        }
    }

    /**
     * Handles card taps for the adapter: plain taps open a channel or toggle a selection, and long
     * taps enter selection mode.
     */
    static class ChannelCardListener implements SubscribedChannelsAdapter.SubscribedChannelAdapterInterface {
        ChannelCardListener(final SubscribedChannelsActivity activity) {
            this.activity = activity;
        }

        final SubscribedChannelsActivity activity;

        @Override
        public void onChannelClick(final SubscribedChannelModel model) {
            // In selection mode a tap toggles selection. Removing the last selection calls
            // actionMode.finish().
            if (activity.actionMode != null) {
                model.selected = !model.selected;
                activity.adapter.notifyDataSetChanged();
                if (!activity.hasSelectedModels()) {
                    activity.actionMode.finish();
                }
            } else {
                // clickedModel and skipReload are set so that onStop records the channel as seen
                // and the next onResume keeps the list.
                this.activity.startActivity(ChannelActivity.newIntent(activity, model.channelId, model.title));
                activity.clickedModel = model;
                activity.skipReload = true;

                App.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("Clicked on channel card")
                        .build());
            }
        }

        @Override
        public boolean onChannelLongClick(final SubscribedChannelModel model) {
            boolean handled = false;
            // Selection mode exists only in new-only mode; otherwise the long tap is reported as
            // not handled.
            if (AppState.getShowNewVideosOnly(this.activity)) {
                if (activity.actionMode == null) {
                    activity.state.inSelectionMode = true;
                    activity.actionMode = activity.startSupportActionMode(activity);
                    // The bar is shown because scrolling may have hidden it, and the action mode
                    // needs it visible.
                    activity.getSupportActionBar().show();
                }

                model.selected = !model.selected;
                this.activity.adapter.notifyDataSetChanged();
                // A long tap on the only selected card clears it, so the mode ends again at once.
                if (!activity.hasSelectedModels()) {
                    activity.actionMode.finish();
                }
                handled = true;
            }
            return handled;
        }
    }
}
