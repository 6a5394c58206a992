package com.belnovik.tuber.ui.activities;

import com.belnovik.tuber.ui.adapters.models.SubscribedChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What onRetainCustomNonConfigurationInstance() returns: the listed channels, the next page token and whether selection mode is open.
 */
class SubscribedChannelsActivity$State {
    List<SubscribedChannelModel> channels = new ArrayList<>();
    String nextPageToken;
    boolean inSelectionMode = false;
}
