/*
 * One page of the channels call, filled by Gson; items stays null when the answer lacks it.
 */
package com.belnovik.tuber.api.models.channels;

import java.util.List;

public class ChannelsList {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
