/*
 * Robolectric tests pinning the rules behind the screens. They cover duration and age text on
 * video models, count abbreviation, per-account seen counts and watched marks, when a batch of
 * pages is complete, channel model fields, image choice, the column layout of both adapters and
 * the image view's measured height. Models are built from small JSON strings through Gson, so each
 * test states only the fields it needs.
 */
package com.belnovik.tuber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.belnovik.tuber.api.models.channels.ChannelsList;
import com.belnovik.tuber.api.models.channels.Image;
import com.belnovik.tuber.api.models.subscriptions.SubscriptionsList;
import com.belnovik.tuber.api.models.videos.Item;
import com.belnovik.tuber.ui.activities.helper.MainActivityDataBatch;
import com.belnovik.tuber.ui.adapters.ChannelAdapter;
import com.belnovik.tuber.ui.adapters.SubscribedChannelsAdapter;
import com.belnovik.tuber.ui.adapters.models.ChannelModel;
import com.belnovik.tuber.ui.adapters.models.SubscribedChannelModel;
import com.belnovik.tuber.ui.misc.AspectRatioImageView;
import com.belnovik.tuber.utils.AppState;
import com.belnovik.tuber.utils.NumberUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    private ChannelModel video(String duration, String publishedAt) {
        // Gson parses leniently here, so single-quoted JSON with unquoted keys works; 320 is
        // passed as the width, the way ChannelActivity passes the screen width.
        return new ChannelModel(app, gson.fromJson("{id:'v',snippet:{title:'t',publishedAt:'" + publishedAt
                + "'},contentDetails:{duration:'" + duration + "'}}", Item.class), 320);
    }

    @Test
    public void durationsAndDates() {
        // Hours show only when present; minutes and seconds are always two digits.
        assertEquals("01:02:03", video("PT1H2M3S", "2015-03-04T10:20:30.000Z").duration);
        assertEquals("04:00", video("PT4M", "2015-03-04T10:20:30.000Z").duration);
        assertEquals("00:45", video("PT45S", "2015-03-04T10:20:30.000Z").duration);
        // With no M part, the minutes still print as 00.
        assertEquals("02:00:09", video("PT2H9S", "2015-03-04T10:20:30.000Z").duration);
        assertTrue(video("PT45S", "2015-03-04T10:20:30.000Z").publishedAgo.endsWith("ago"));
        // Text that doesn't parse as a timestamp leaves publishedAgo null rather than throwing.
        assertNull(video("PT45S", "yesterday").publishedAgo);
        // With no snippet, the title stays null while the duration is still read from
        // contentDetails.
        ChannelModel noSnippet = new ChannelModel(app, gson.fromJson("{id:'v',contentDetails:{duration:'PT4M'}}", Item.class), 320);
        assertNull(noSnippet.title);
        assertEquals("04:00", noSnippet.duration);
    }

    @Test
    public void countsAreTruncatedAtEachBound() {
        assertEquals("999", NumberUtils.formatCount(999));
        assertEquals("1K", NumberUtils.formatCount(1000));
        assertEquals("999K", NumberUtils.formatCount(999999));
        // Counts are cut, not rounded: 1999999 is 1.999999 million and shows as 1M.
        assertEquals("1M", NumberUtils.formatCount(1999999));
        assertEquals("1B", NumberUtils.formatCount(1000000000));
    }

    @Test
    public void seenBaselineIsPerAccount() {
        AppState.setGoogleAccount(app, "alice");
        // updateSeenVideoCount returns the baseline: the first call stores 5, a higher count keeps
        // it, and a lower one (3) lowers it.
        assertEquals(5, AppState.updateSeenVideoCount(app, "c", 5));
        assertEquals(5, AppState.updateSeenVideoCount(app, "c", 8));
        assertEquals(3, AppState.updateSeenVideoCount(app, "c", 3));
        AppState.markVideoWatched(app, "v");
        AppState.setGoogleAccount(app, "bob");
        // Another account starts with no baseline, so 8 becomes its own, and the watched mark set
        // under the first account is not seen.
        assertEquals(8, AppState.updateSeenVideoCount(app, "c", 8));
        assertFalse(AppState.isVideoWatched(app, "v"));
    }

    @Test
    public void batchIsCompleteOnlyWithMatchingPages() {
        MainActivityDataBatch batch = new MainActivityDataBatch();
        batch.subscriptions = gson.fromJson("{items:[{},{}]}", SubscriptionsList.class);
        // Two subscriptions with no channels, and then with one channel, are both incomplete; only
        // equal item counts complete the batch.
        assertFalse(batch.isComplete());
        batch.channels = gson.fromJson("{items:[{}]}", ChannelsList.class);
        assertFalse(batch.isComplete());
        batch.channels = gson.fromJson("{items:[{},{}]}", ChannelsList.class);
        assertTrue(batch.isComplete());
    }

    private SubscribedChannelModel channel(String id, int videoCount, String branding) {
        return new SubscribedChannelModel(app,
                gson.fromJson("{snippet:{title:'" + id + "',resourceId:{channelId:'" + id + "'}}}",
                        com.belnovik.tuber.api.models.subscriptions.Item.class),
                gson.fromJson("{statistics:{videoCount:'" + videoCount + "'},brandingSettings:" + branding + "}",
                        com.belnovik.tuber.api.models.channels.Item.class), 320);
    }

    @Test
    public void channelModelCountsUnseenAndFallsBackToBlack() {
        // A seen baseline of 1 and 3 videos give 2 unseen, which passes the new-videos filter.
        AppState.saveSeenVideoCount(app, "a", 1);
        SubscribedChannelModel model = channel("a", 3, "{image:{},channel:{profileColor:'#ff0000'}}");
        assertEquals(2, model.unseenVideoCount);
        assertTrue(model.matchesNewVideoFilter(true));
        // An image section with no URLs gives no banner, and a color that doesn't parse falls back
        // to black.
        assertNull(model.bannerUrl);
        assertEquals(Color.RED, model.profileColor);
        assertEquals(Color.BLACK, channel("b", 0, "{image:{},channel:{profileColor:'notacolor'}}").profileColor);
        // Zero videos and no branding at all must neither throw nor pass the filter.
        assertFalse(channel("b", 0, "{}").matchesNewVideoFilter(true));
    }

    @Test
    public void bestImageIsSmallestWideEnoughElseWidest() {
        Image image = gson.fromJson("{bannerMobileLowImageUrl:'low',bannerMobileImageUrl:'mid'}", Image.class);
        assertEquals("mid", image.getBestImage(500));
        assertEquals("low", image.getBestImage(100));
        // Only low (320) and mid (640) exist: 500 picks 640, 100 picks 320, and 2000 falls back to
        // the widest.
        assertEquals("mid", image.getBestImage(2000));
        assertNull(new Image().getBestImage(500));
    }

    @Test
    @Config(qualifiers = "w820dp")
    public void adaptersLayOutThreeColumnsAndHideCardsPastTheEnd() {
        List<SubscribedChannelModel> channels = new ArrayList<>();
        List<ChannelModel> videos = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            channels.add(channel("c" + i, 0, "{}"));
            videos.add(video("PT45S", "2015-03-04T10:20:30.000Z"));
        }
        SubscribedChannelsAdapter channelAdapter = new SubscribedChannelsAdapter(app, 0, channels, null);
        ChannelAdapter videoAdapter = new ChannelAdapter(app, 0, videos, null);
        // Seven items in rows of three make three rows, the last holding only item 6.
        assertEquals(3, channelAdapter.getCount());
        assertEquals(3, videoAdapter.getCount());

        FrameLayout parent = new FrameLayout(app);
        View row = channelAdapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.card0).getVisibility());
        assertEquals("c6", ((android.widget.TextView) row.findViewById(R.id.card0).findViewById(R.id.lblChannelTitle)).getText());
        // Row 2 shows item 6 in its first card and hides the other cards as INVISIBLE, not GONE,
        // so they still take their space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.card1).getVisibility());
        assertEquals(View.INVISIBLE, videoAdapter.getView(2, null, parent).findViewById(R.id.card2).getVisibility());
    }

    @Test
    public void aspectRatioImageViewHeightFollowsWidth() {
        AspectRatioImageView view = new AspectRatioImageView(app);
        // The exact height of 10 is overridden: the view measures its height from the width alone.
        view.measure(View.MeasureSpec.makeMeasureSpec(382, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredHeight());
    }
}
