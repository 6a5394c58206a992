/*
 * One page of search hits; ChannelActivity keeps nextPageToken for its next page and turns the
 * items into a details request.
 */
package com.belnovik.tuber.api.models.videos_for_channel;

import java.util.List;

/**
 * A page of a channel's videos from the search call: their ids only.
 */
public class VideosForChannelList {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
