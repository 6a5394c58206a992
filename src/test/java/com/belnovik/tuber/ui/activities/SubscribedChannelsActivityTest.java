package com.belnovik.tuber.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnovik.tuber.Launch;
import com.belnovik.tuber.R;
import com.belnovik.tuber.utils.AppState;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.mopub.nativeads.MoPubAdAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.util.Arrays;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class SubscribedChannelsActivityTest {
    private static final String ALICE = "alice@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SubscribedChannelsActivity> controller;

    @Before
    public void startStandIn() {
        Launch.startStandIn();
    }

    /** Crouton queues its messages app-wide; the next test starts with none waiting. */
    @After
    public void clearMessages() {
        Crouton.cancelAllCroutons();
    }

    private SubscribedChannelsActivity launch() {
        controller = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup();
        return settle(controller.get());
    }

    /** Launches signed in as alice, with a seen-count baseline of 1 for Cooking Corner (3 videos). */
    private SubscribedChannelsActivity launchAsAlice(boolean newOnly) {
        AppState.setGoogleAccount(app, ALICE);
        AppState.saveSeenVideoCount(app, "UCcooking", 1);
        AppState.setShowNewVideosOnly(app, newOnly);
        return launch();
    }

    private static SubscribedChannelsActivity settle(final SubscribedChannelsActivity activity) {
        Launch.runUntil(() -> activity.hasCredentials() && !activity.loading
                && activity.mProgressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static boolean shows(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The card view of the channel at that index, as the list shows it. */
    private static View card(SubscribedChannelsActivity activity, int index) {
        View row = activity.mListView.getAdapter().getView(index, null, activity.mListView);
        return row.findViewById(R.id.card0).findViewById(R.id.cardView);
    }

    @Test
    public void firstLaunchPicksAccountAndListsFirstPage() {
        controller = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup();
        SubscribedChannelsActivity activity = controller.get();
        Launch.pickAccount(activity, null);
        Launch.runUntil(() -> shows(activity, R.string.must_choose_account));
        Launch.pickAccount(activity, ALICE);
        settle(activity);
        assertEquals(ALICE, AppState.getGoogleAccount(app));
        assertTrue(AppState.getAuthToken(app).startsWith(ALICE + "#"));
        assertEquals("Cooking Corner", Launch.cards(activity).get(0));
    }

    @Test
    public void listsChannelsWithNewVideoCountsAndBothPages() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        assertEquals(Arrays.asList("Cooking Corner\t2 new videos", "Space Today", "Chess Club", "Bike Repair Shop",
                "Garden Diaries", "Late Night Jazz"), Launch.cards(activity));
        assertTrue(activity.mListView.getAdapter() instanceof MoPubAdAdapter);
        // No page token remains: scrolling to the end asks for nothing more.
        activity.onScroll(activity.mListView, 0, 6, 6);
        assertFalse(activity.loading);
    }

    @Test
    public void newOnlyToggleFiltersTintsAndShowsEmptyText() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        shadowOf(activity).clickMenuItem(R.id.actionNewOnly);
        settle(activity);
        assertTrue(AppState.getShowNewVideosOnly(app));
        assertEquals(Arrays.asList("Cooking Corner\t2 new videos"), Launch.cards(activity));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP),
                toolbar.getMenu().findItem(R.id.actionNewOnly).getIcon().getColorFilter());

        AppState.saveSeenVideoCount(app, "UCcooking", 3);
        activity.refresh();
        settle(activity);
        assertTrue(shows(activity, R.string.out_of_data_new_fresh_install));
        app.getSharedPreferences("com.belnovik.tuber.utils.AppState", Context.MODE_PRIVATE).edit()
                .putLong("AppState.InstallTimeInMs", System.currentTimeMillis() - 2 * 86400000L).commit();
        activity.refresh();
        settle(activity);
        assertTrue(shows(activity, R.string.out_of_data_new));
    }

    @Test
    public void emptyNewOnlyPageLoadsTheNextAtOnce() {
        AppState.setGoogleAccount(app, ALICE);
        AppState.saveSeenVideoCount(app, "UCgarden", 0);
        AppState.setShowNewVideosOnly(app, true);
        assertEquals(Arrays.asList("Garden Diaries\t1 new video"), Launch.cards(launch()));
    }

    @Test
    public void openingChannelMarksItSeen() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        card(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        assertEquals(3, AppState.updateSeenVideoCount(app, "UCcooking", 3));
        assertEquals("Cooking Corner", Launch.cards(activity).get(0));
        assertFalse(activity.loading);

        AppState.saveSeenVideoCount(app, "UCspace", 1);
        shadowOf(activity).clickMenuItem(R.id.actionNewOnly);
        settle(activity);
        card(activity, 0).performClick();
        controller.pause().stop().restart().start().resume();
        assertTrue(Launch.cards(activity).isEmpty());
    }

    @Test
    public void selectionMarksViewedAndEndsWithLastDeselect() {
        AppState.setGoogleAccount(app, ALICE);
        AppState.saveSeenVideoCount(app, "UCspace", 1);
        SubscribedChannelsActivity activity = launchAsAlice(true);
        assertEquals(2, Launch.cards(activity).size());
        assertTrue(card(activity, 0).performLongClick());
        card(activity, 1).performClick();
        assertNotNull(activity.actionMode);
        card(activity, 1).performClick();
        card(activity, 0).performClick();
        assertNull(activity.actionMode);

        card(activity, 0).performLongClick();
        card(activity, 1).performClick();
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.action_mark_viewed));
        assertNull(activity.actionMode);
        assertTrue(Launch.cards(activity).isEmpty());
        assertEquals(4, AppState.updateSeenVideoCount(app, "UCspace", 4));
    }

    @Test
    public void longPressOutsideNewOnlyDoesNothing() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        assertFalse(card(activity, 0).performLongClick());
        assertNull(activity.actionMode);
    }

    @Test
    public void switchingAccountReloadsForIt() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        shadowOf(activity).clickMenuItem(R.id.actionSwitchAccount);
        Launch.pickAccount(activity, "bob@example.com");
        settle(activity);
        assertEquals(Arrays.asList("Space Today", "Morning News", "Chess Club"), Launch.cards(activity));
        assertTrue(AppState.getAuthToken(app).startsWith("bob@example.com#"));
    }

    @Test
    public void pullToRefreshReloadsAndStopsSpinner() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        AppState.saveSeenVideoCount(app, "UCcooking", 3);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshing(true);
        activity.onRefresh();
        settle(activity);
        assertFalse(refreshLayout.isRefreshing());
        assertEquals("Cooking Corner", Launch.cards(activity).get(0));
    }

    @Test
    public void expiredTokenIsReplacedAndOtherFailuresAlert() {
        AppState.setGoogleAccount(app, ALICE);
        AppState.setAuthToken(app, "nobody#1");
        SubscribedChannelsActivity activity = launch();
        assertTrue(AppState.getAuthToken(app).startsWith(ALICE + "#"));
        assertEquals(6, Launch.cards(activity).size());

        new SubscribedChannelsActivity.SubscriptionsCallback(activity).failure(RetrofitError.networkError("/subscriptions", new IOException()));
        Launch.runUntil(() -> shows(activity, R.string.trouble_getting_subscription));
    }

    @Test
    public void noNetworkShowsAlert() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppState.setGoogleAccount(app, ALICE);
        SubscribedChannelsActivity activity = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup().get();
        Launch.runUntil(() -> shows(activity, R.string.no_internet));
        assertNull(AppState.getAuthToken(app));
    }

    @Test
    public void scrollingHidesAndShowsToolbarOutsideSelection() {
        SubscribedChannelsActivity activity = launchAsAlice(true);
        activity.onUpOrCancelMotionEvent(ScrollState.UP);
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertTrue(activity.getSupportActionBar().isShowing());
        card(activity, 0).performLongClick();
        activity.onUpOrCancelMotionEvent(ScrollState.UP);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void rotationKeepsListAndSelection() {
        SubscribedChannelsActivity activity = launchAsAlice(true);
        card(activity, 0).performLongClick();
        controller.recreate();
        SubscribedChannelsActivity rotated = controller.get();
        assertFalse(rotated.loading);
        assertNotNull(rotated.actionMode);
        assertEquals(Arrays.asList("Cooking Corner\t2 new videos"), Launch.cards(rotated));
    }

    @Test
    public void signInRecoveryAndPlayServicesDialog() {
        SubscribedChannelsActivity activity = launchAsAlice(false);
        String token = AppState.getAuthToken(app);
        activity.onError(new UserRecoverableAuthException("consent needed", new Intent("consent")));
        Intent recovery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("consent", recovery.getAction());
        shadowOf(activity).receiveResult(recovery, Activity.RESULT_OK, new Intent());
        Launch.runUntil(() -> !token.equals(AppState.getAuthToken(app)));

        activity.onError(new GooglePlayServicesAvailabilityException(2, "update needed", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adAdapterAsksForAdsOnce() {
        ShadowLog.clear();
        controller = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup();
        controller.pause().resume();
        assertEquals(1, ShadowLog.getLogsForTag("MoPubAdAdapter").size());
        String request = ShadowLog.getLogsForTag("MoPubAdAdapter").get(0).msg;
        assertTrue(request, request.contains("YOUR_MOPUB_AD_UNIT_ID assets=[TITLE, TEXT, MAIN_IMAGE, CALL_TO_ACTION_TEXT]"));
    }
}
