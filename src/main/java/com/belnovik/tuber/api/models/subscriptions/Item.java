/*
 * Gson model of one subscription. Its snippet carries the title, the subscribed channel's id and
 * the thumbnails, and each stays null when the answer lacks it.
 */
package com.belnovik.tuber.api.models.subscriptions;

/**
 * One subscription of the signed-in account.
 */
public class Item {
    /**
     * Title of YouTube's Music Key channel, which the subscription list leaves out.
     */
    public static final String GOOGLE_MUSIC_KEY_CHANNEL_TITLE = "YouTube Music Key";

    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

    public boolean isGoogleMusicKeyChannel() {
        // Exact, case-sensitive title match. A missing snippet or title gives false, and because
        // the constant comes first, a null title cannot throw.
        return snippet != null && GOOGLE_MUSIC_KEY_CHANNEL_TITLE.equals(snippet.getTitle());
    }

    public static class Snippet {
        private String title;
        private ResourceId resourceId;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class ResourceId {
        /**
         * The id of the channel subscribed to, not of the subscription itself.
         */
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }

    public static class Thumbnails {
        /**
         * Only the high-resolution thumbnail is mapped; other sizes in the answer are ignored.
         */
        private Thumbnail high;

        public Thumbnail getHigh() {
            return high;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
