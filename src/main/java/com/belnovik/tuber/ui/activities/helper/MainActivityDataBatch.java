package com.belnovik.tuber.ui.activities.helper;

import com.belnovik.tuber.api.models.channels.ChannelsList;
import com.belnovik.tuber.api.models.subscriptions.SubscriptionsList;

/**
 * Used to combine separate api requests - as both subscriptions and channels are needed
 */
public class MainActivityDataBatch {

    public SubscriptionsList subscriptions;
    public ChannelsList channels;

    public void clear() {
        subscriptions = null;
        channels = null;
    }

    /**
     * Complete only when both responses are present and hold the same number of items. clear()
     * resets the batch for the next pair.
     */
    public boolean isComplete() {
        return subscriptions != null &&
                channels != null &&
                (subscriptions.getItems().size() == channels.getItems().size());
    }
}
