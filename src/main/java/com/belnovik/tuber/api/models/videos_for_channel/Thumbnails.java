/*
 * Derives a video thumbnail's height from its width.
 */
package com.belnovik.tuber.api.models.videos_for_channel;

/**
 * Video thumbnails are 16:9.
 */
public class Thumbnails {
    public static int calculateHeight(int width) {
        // For width 1080: 1080 × 9 / 16 = 607.5, which rounds to 608.
        return Math.round(width * 9f / 16f);
    }
}
