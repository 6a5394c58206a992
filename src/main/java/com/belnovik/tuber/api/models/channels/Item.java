/*
 * Gson model of one channel from the channels call. The nested classes mirror the JSON nesting,
 * and any part the answer lacks stays null.
 */
package com.belnovik.tuber.api.models.channels;

/**
 * A channel's statistics and branding.
 */
public class Item {
    private Statistics statistics;
    private BrandingSettings brandingSettings;

    public Statistics getStatistics() {
        return statistics;
    }

    public BrandingSettings getBrandingSettings() {
        return brandingSettings;
    }

    public static class Statistics {
        private String videoCount;

        /**
         * videoCount arrives as a string; 0 when it doesn't parse.
         */
        public int getVideoCountAsInt() {
            try {
                // A missing count (null) also throws NumberFormatException here, as does one
                // beyond the int range, so both read as 0.
                return Integer.parseInt(videoCount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static class BrandingSettings {
        private Channel channel;
        private Image image;

        public Channel getChannel() {
            return channel;
        }

        public Image getImage() {
            return image;
        }
    }

    public static class Channel {
        /**
         * Raw color text as the API gives it; it is not parsed here.
         */
        private String profileColor;

        public String getProfileColor() {
            return profileColor;
        }
    }
}
