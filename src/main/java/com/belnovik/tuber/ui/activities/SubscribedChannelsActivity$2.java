package com.belnovik.tuber.ui.activities;

import com.belnovik.tuber.R;
import com.belnovik.tuber.api.models.channels.ChannelsList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second step of a page load: completes the batch so populateChannels can build the rows.
 */
class SubscribedChannelsActivity$2 implements Callback {
    SubscribedChannelsActivity$2(final SubscribedChannelsActivity activity) {
        this.activity = activity;
    }

    final SubscribedChannelsActivity activity;

    public void onChannelsLoaded(ChannelsList channels, Response response) {
    	this.activity.dataBatch.channels = channels;
        this.activity.populateChannels();
    }

    @Override
    public void success(Object channels, Response response) {
        this.onChannelsLoaded((ChannelsList) channels, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // Same handling as a failed subscriptions request: loading is cleared first, and nothing
        // more happens when handleExpiredToken returns true.
        activity.loading = false;
        if (!activity.handleExpiredToken(error)) {
            activity.finishLoading(true);
            Crouton.makeText(this.activity, R.string.trouble_getting_subscription, Style.ALERT).show();
        }
    }
}
