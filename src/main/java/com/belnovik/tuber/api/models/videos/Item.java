/*
 * Gson model of one video from the videos call. Any section the answer lacks stays null, so
 * readers must check each one before use.
 */
package com.belnovik.tuber.api.models.videos;

/**
 * A video's details: snippet, statistics and content details.
 */
public class Item {
    /**
     * The video's id, the same value the search call lists for it.
     */
    private String id;
    private Snippet snippet;
    private Statistics statistics;
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class Snippet {
        private String title;
        /**
         * Timestamp text as sent; it is parsed elsewhere, and text that doesn't parse leaves no
         * published age, as the tests expect.
         */
        private String publishedAt;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Statistics {
        /**
         * A string, not a number, as the API sends it.
         */
        private String viewCount;

        public String getViewCount() {
            return viewCount;
        }
    }

    public static class ContentDetails {
        private String duration;

        /**
         * ISO 8601, such as "PT4M5S".
         */
        public String getDuration() {
            return duration;
        }
    }
}
