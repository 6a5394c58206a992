/*
 * Merges a subscription entry with its channel's details into one row: title, channel id and high
 * thumbnail come from the subscription, and video count, banner and profile color come from the
 * channel. The unseen count is the channel's current total minus a baseline that AppState keeps
 * per account and channel. selected starts false and is not changed here.
 */
package com.belnovik.tuber.ui.adapters.models;

import android.content.Context;
import android.graphics.Color;

import com.belnovik.tuber.api.models.subscriptions.Item;
import com.belnovik.tuber.utils.AppState;

public class SubscribedChannelModel {
    public String title;
    public String channelId;
    public String highThumbnailUrl;
    public int videoCount;
    public int unseenVideoCount;
    public String bannerUrl;
    public int profileColor;
    public boolean selected = false;

    /**
     * Both items are dereferenced without a null check, so neither may be null.
     */
    public SubscribedChannelModel(Context context, Item subItem, com.belnovik.tuber.api.models.channels.Item channelItem,
                                  int preferredImageSize) {

        if (subItem.getSnippet() != null) {
            this.title = subItem.getSnippet().getTitle();
            if (subItem.getSnippet().getResourceId() != null) {
                this.channelId = subItem.getSnippet().getResourceId().getChannelId();
            }
            if (subItem.getSnippet().getThumbnails() != null && subItem.getSnippet().getThumbnails().getHigh() != null) {
                this.highThumbnailUrl = subItem.getSnippet().getThumbnails().getHigh().getUrl();
            }
        }

        if (channelItem.getStatistics() != null) {
            this.videoCount = channelItem.getStatistics().getVideoCountAsInt();
            // channelId must already be set, because it forms the baseline key. With a baseline of
            // 40 and 43 videos now, unseenVideoCount is 3; on the first visit, or after the total
            // drops below the baseline, the baseline becomes the current total and the result is
            // 0.
            int lastTotalVideos = AppState.updateSeenVideoCount(context, this.channelId, this.videoCount);
            this.unseenVideoCount = this.videoCount - lastTotalVideos;
        }

        if (channelItem.getBrandingSettings() != null) {
            if (channelItem.getBrandingSettings().getImage() != null) {
                this.bannerUrl = channelItem.getBrandingSettings().getImage().getBestImage(preferredImageSize);

                if (channelItem.getBrandingSettings().getChannel() != null) {
                    try {
                        // A color string that parseColor rejects falls back to black; without
                        // branding image or channel data, profileColor stays 0.
                        this.profileColor = Color.parseColor(channelItem.getBrandingSettings().getChannel().getProfileColor());
                    } catch (IllegalArgumentException ignored) {
                        this.profileColor = Color.BLACK;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the filter is on and the channel has no unseen videos.
     */
    public boolean matchesNewVideoFilter(boolean showNewVideosOnly) {
        return !showNewVideosOnly || this.unseenVideoCount > 0;
    }
}
