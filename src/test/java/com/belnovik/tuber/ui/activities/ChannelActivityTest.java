package com.belnovik.tuber.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnovik.tuber.Launch;
import com.belnovik.tuber.R;
import com.belnovik.tuber.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View card, int id) {
        TextView view = (TextView) card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listsVideosNewestFirstAndTapMarksWatchedAndOpens() {
        Launch.startStandIn();
        AppState.setGoogleAccount(app, "alice@example.com");
        AppState.setAuthToken(app, "alice@example.com#0");
        final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
                ChannelActivity.newIntent(app, "UCspace", "Space Today")).setup().get();
        Launch.runUntil(() -> !activity.loading && !activity.adapter.isEmpty());
        assertEquals("Space Today", activity.getSupportActionBar().getTitle());

        List<String> cards = new ArrayList<>();
        for (int row = 0; row < activity.adapter.getCount(); row++) {
            View card = activity.adapter.getView(row, null, activity.mListView).findViewById(R.id.card0);
            cards.add(text(card, R.id.lblVideoTitle) + "|" + text(card, R.id.lblLength) + "|" + text(card, R.id.lblTotalViews));
            assertFalse(text(card, R.id.lblReleasedDate).isEmpty());
        }
        assertEquals("[Launch day recap|00:45|5 views, Mars weather report|04:05|1K views, "
                + "Why \"dark matter\" matters|12:30|98K views, The Moon, up close|01:02:03|3M views]", cards.toString());

        View card = activity.adapter.getView(1, null, activity.mListView).findViewById(R.id.card0);
        card.findViewById(R.id.cardView).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/watch?v=vidSpace3", opened.getDataString());
        assertTrue(AppState.isVideoWatched(app, "vidSpace3"));
        card = activity.adapter.getView(1, null, activity.mListView).findViewById(R.id.card0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.watchedOverlay).getVisibility());

        activity.onRefresh();
        Launch.runUntil(() -> !activity.loading);
        assertEquals(4, activity.adapter.getCount());
    }
}
