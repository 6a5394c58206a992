/*
 * Robolectric test that runs the app end to end against the server that YouTubeStandIn starts.
 * startStandIn must run before the app first asks ApiClient for the API. pickAccount answers the
 * account request, runUntil drives the main looper until the screen settles, and cards reads what
 * the list shows.
 */
package com.belnovik.tuber;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovik.tuber.ui.activities.SubscribedChannelsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import youtube.YouTubeStandIn;

/**
 * Starts the app with Robolectric as its host: the YouTube stand-in serves the API, the app is
 * launched, the account picker is answered with tuber.account as the user would, and the listed
 * cards are printed once the first page is in. Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Set once and kept for the whole run, so every test in the JVM shares one server.
     */
    private static String apiUrl;

    /** Starts the stand-in once per run and points the app at it. */
    public static synchronized void startStandIn() {
        if (apiUrl == null) {
            apiUrl = new YouTubeStandIn().start();
            // ApiClient reads this property only when it first builds its client, so it has to be
            // set before the activity starts.
            System.setProperty("tuber.api.url", apiUrl);
        }
    }

    /** Answers the account picker that activity started, as the user would. */
    public static void pickAccount(Activity activity, String account) {
        // Fails if the activity has not yet started an activity for a result, so call it after
        // setup().
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        // A null account answers as a cancelled picker.
        shadowOf(activity).receiveResult(picker, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /** Lets the main looper run until the condition holds, while requests finish in the background. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the callbacks that background tasks and network replies have posted to the main
            // thread. The sleep gives those threads time between rounds, all under a 20-second
            // limit.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each shown card's title and new-videos label, read from the list's rows. */
    public static List<String> cards(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            // A null convertView makes the adapter build a fresh row each time.
            View rowView = adapter.getView(row, null, list);
            for (int card : new int[]{R.id.card0, R.id.card1, R.id.card2}) {
                View cardView = rowView.findViewById(card);
                // Cards past the last item are hidden, so only the visible ones are read.
                if (cardView.getVisibility() == View.VISIBLE) {
                    TextView label = (TextView) cardView.findViewById(R.id.lblNewVideos);
                    String title = ((TextView) cardView.findViewById(R.id.lblChannelTitle)).getText().toString();
                    // The new-videos label is appended after a tab only when it is shown, e.g.
                    // "Cooking\t3".
                    cards.add(label.getVisibility() == View.VISIBLE ? title + "\t" + label.getText() : title);
                }
            }
        }
        return cards;
    }

    @Test
    public void launch() {
        startStandIn();
        // setup() takes the activity through create, start and resume before the account is
        // picked.
        final SubscribedChannelsActivity activity = Robolectric.buildActivity(SubscribedChannelsActivity.class).setup().get();
        pickAccount(activity, System.getProperty("tuber.account", "alice@example.com"));
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // Waits for both a first row and the progress bar to go, so the printed cards come from a
        // finished first page.
        runUntil(() -> list.getAdapter().getCount() > 0
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        for (String card : cards(activity)) {
            System.out.println(card);
        }
    }
}
