/*
 * One search hit, reduced to the nested video id that the details call needs.
 */
package com.belnovik.tuber.api.models.videos_for_channel;

public class Item {
    private Id id;

    public Id getId() {
        return id;
    }

    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
