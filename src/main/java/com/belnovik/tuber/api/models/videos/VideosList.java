/*
 * One batch of video details; items stays null when the answer lacks it.
 */
package com.belnovik.tuber.api.models.videos;

import java.util.List;

public class VideosList {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
