/*
 * Stand-in for MoPub's native ad renderer: holds the ViewBinder that would lay out an ad.
 */
package com.mopub.nativeads;

public class MoPubNativeAdRenderer {
    final ViewBinder viewBinder;

    public MoPubNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
