package com.belnovik.tuber.ui.activities;

import com.belnovik.tuber.R;
import com.belnovik.tuber.api.models.subscriptions.SubscriptionsList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First step of a page load: keeps the subscriptions page in the batch and requests details for
 * its channels.
 */
class SubscribedChannelsActivity$1 implements Callback {
    SubscribedChannelsActivity$1(final SubscribedChannelsActivity activity) {
        this.activity = activity;
    }

    final SubscribedChannelsActivity activity;

    public void onSubscriptionsLoaded(SubscriptionsList subscriptions, Response response) {
        this.activity.dataBatch.subscriptions = subscriptions;
        this.activity.loadChannels(subscriptions.getItems());
    }

    @Override
    public void success(Object object, Response response) {
        this.onSubscriptionsLoaded((SubscriptionsList) object, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // loading is cleared before anything else. When handleExpiredToken returns true, the
        // spinner stays and no error is shown.
        activity.loading = false;
        if (!activity.handleExpiredToken(error)) {
            activity.finishLoading(true);
            Crouton.makeText(this.activity, R.string.trouble_getting_subscription, Style.ALERT).show();
        }
    }
}
