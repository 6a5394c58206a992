/*
 * Shared size picker for banner and thumbnail URLs.
 */
package com.belnovik.tuber.api.models;

/**
 * Chooses among the image sizes an API answer gives.
 */
public class BestImage {
    /**
     * The smallest given image at least width wide, else the widest; null when none is given.
     */
    public static String pick(int width, String[] urls, int[] widths) {
        // Both hold an index into urls; -1 means none found yet. urls and widths are parallel, and
        // widths must be at least as long as urls.
        int best = -1;
        int widest = -1;
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] == null) {
                continue;
            }
            if (widths[i] >= width && (best == -1 || widths[i] < widths[best])) {
                best = i;
            }
            if (widest == -1 || widths[i] > widths[widest]) {
                widest = i;
            }
        }
        // Example with widths 320 and 640 given: a width of 500 picks 640, and a width of 2000
        // falls back to 640, the widest.
        int chosen = best != -1 ? best : widest;
        return chosen != -1 ? urls[chosen] : null;
    }
}
