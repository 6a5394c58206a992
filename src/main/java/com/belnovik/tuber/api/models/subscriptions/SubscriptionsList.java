/*
 * One page of subscriptions; passing nextPageToken back to getSubscriptions fetches the page after
 * it.
 */
package com.belnovik.tuber.api.models.subscriptions;

import java.util.List;

public class SubscriptionsList {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
