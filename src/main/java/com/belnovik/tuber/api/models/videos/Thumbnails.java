/*
 * Gathers whichever thumbnail sizes the answer has into parallel arrays and lets BestImage choose
 * one by width.
 */
package com.belnovik.tuber.api.models.videos;

import com.belnovik.tuber.api.models.BestImage;
import com.google.gson.annotations.SerializedName;

/**
 * A video's thumbnail in the sizes YouTube gives, each with its width.
 */
public class Thumbnails {
    /**
     * default is a Java keyword, so the field takes another name and Gson maps it back to the JSON
     * key.
     */
    @SerializedName("default")
    private Thumbnail defaultThumbnail;
    private Thumbnail medium;
    private Thumbnail high;

    public String getBestImage(int width) {
        Thumbnail[] sizes = {defaultThumbnail, medium, high};
        String[] urls = new String[sizes.length];
        int[] widths = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // A missing size leaves a null URL, which BestImage skips, so that entry's zero width
            // never counts.
            if (sizes[i] != null) {
                urls[i] = sizes[i].url;
                widths[i] = sizes[i].width;
            }
        }
        return BestImage.pick(width, urls, widths);
    }

    static class Thumbnail {
        private String url;
        private int width;
    }
}
