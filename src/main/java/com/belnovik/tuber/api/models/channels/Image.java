/*
 * Picks a banner URL by target width and gives the height that keeps the banner's proportions.
 */
package com.belnovik.tuber.api.models.channels;

import com.belnovik.tuber.api.models.BestImage;

/**
 * A channel's mobile banner in the sizes YouTube gives (640x175 at its base size).
 */
public class Image {
    /**
     * Widths of the five URL fields below, in the same order that getBestImage passes them.
     */
    private static final int[] WIDTHS = {320, 640, 960, 1280, 1440};

    private String bannerMobileLowImageUrl;
    private String bannerMobileImageUrl;
    private String bannerMobileMediumHdImageUrl;
    private String bannerMobileHdImageUrl;
    private String bannerMobileExtraHdImageUrl;

    public static int calculateHeight(int width) {
        // For width 1080: 1080 × 175 / 640 = 295.3, which rounds to 295.
        return Math.round(width * 175f / 640f);
    }

    public String getBestImage(int width) {
        return BestImage.pick(width, new String[]{bannerMobileLowImageUrl, bannerMobileImageUrl,
                bannerMobileMediumHdImageUrl, bannerMobileHdImageUrl, bannerMobileExtraHdImageUrl}, WIDTHS);
    }
}
