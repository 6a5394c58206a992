/*
 * Builds a display-ready row for one video from an API item: id and title, the best thumbnail for
 * a requested size, a parsed and abbreviated view count, a clock-style duration, a watched flag
 * read from AppState, and the publish time as relative text from PrettyTime. Each nested part of
 * the item is null-checked, and a field whose source is absent or unparsable keeps its default of
 * null, zero or false. Timestamps go through one shared static parser that reads them as UTC.
 */
package com.belnovik.tuber.ui.adapters.models;

import android.content.Context;

import com.belnovik.tuber.api.models.videos.Item;
import com.belnovik.tuber.utils.AppState;
import com.belnovik.tuber.utils.NumberUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class ChannelModel {
    /**
     * Reads timestamps such as "2015-03-01T12:00:00" to seconds; parse consumes only a matching
     * prefix, so a trailing fraction or zone suffix after the seconds is ignored.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static {
        // Parsed wall-clock values are taken as UTC rather than the device's zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
    }

    public String itemId;
    public String title;
    public String thumbnailUrl;
    public long viewCount;
    public String formattedViewCount;
    public String duration;
    public boolean watched;
    public String publishedAgo;

    /**
     * A null item leaves every field at its default; preferredImageSize is only forwarded to the
     * thumbnail choice.
     */
    public ChannelModel(Context context, Item item, int preferredImageSize) {
        if (item != null) {
            itemId = item.getId();
            if (item.getSnippet() != null) {
                title = item.getSnippet().getTitle();
                if (item.getSnippet().getThumbnails() != null) {
                    thumbnailUrl = item.getSnippet().getThumbnails().getBestImage(preferredImageSize);
                }
            }
            if (item.getStatistics() != null) {
                try {
                    // The count arrives as text, so a null or non-numeric value leaves viewCount 0
                    // and formattedViewCount null; "1234567" becomes 1234567 and then "1M".
                    viewCount = Long.parseLong(item.getStatistics().getViewCount());
                    formattedViewCount = NumberUtils.formatCount(viewCount);
                } catch (NumberFormatException ignored) {}
            }
            if (item.getContentDetails() != null) {
                if (item.getContentDetails().getDuration() != null) {
                    this.duration = formatDuration(item.getContentDetails().getDuration());
                }
            }
            // Reads a flag stored per signed-in account, so the same video can show as watched for
            // one account and not for another.
            this.watched = AppState.isVideoWatched(context, item.getId());
            Date publishedAt = item.getSnippet() != null ? parseDate(item.getSnippet().getPublishedAt()) : null;
            if (publishedAt != null) {
                // Relative text is computed against the current time when the model is built, so
                // it does not update later.
                PrettyTime pt = new PrettyTime();
                this.publishedAgo = pt.format(publishedAt);
            }
        }
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern, which leaves
     * publishedAgo unset.
     */
    public Date parseDate(String dateString) {
        Date result = null;
        try {
            result = ChannelModel.dateFormat.parse(dateString);
        } catch (ParseException ignored) {}

        return result;
    }

    // Turns an ISO 8601 duration such as "PT1H2M3S" into "01:02:03"; hours appear only when present.
    private String formatDuration(String duration) {
        // Each part is found by its letter and cut out between the previous marker and that
        // letter; "PT4M5S" gives "04:05" and "PT45S" gives "00:45".
        boolean hasHours = duration.contains("H");
        boolean hasMinutes = duration.contains("M");
        boolean hasSeconds = duration.contains("S");
        String ret = "";
        String temp;
        if (hasHours) {
            temp = duration.substring(duration.indexOf("T") + 1, duration.indexOf("H"));
            // Only single digits are padded, so "PT123H" keeps all three hour digits.
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            ret += temp + ":";
        }

        if (hasMinutes) {
            if (hasHours) {
                temp = duration.substring(duration.indexOf("H") + 1, duration.indexOf("M"));
            } else {
                temp = duration.substring(duration.indexOf("T") + 1, duration.indexOf("M"));
            }
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            ret += temp + ":";
        } else {
            // Minutes and seconds are always printed, even when zero, so the output has at least
            // the "mm:ss" form.
            ret += "00:";
        }

        if (hasSeconds) {
            if (hasHours) {
                if (hasMinutes) {
                    temp = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
                } else {
                    temp = duration.substring(duration.indexOf("H") + 1, duration.indexOf("S"));
                }

            } else if (hasMinutes) {
                temp = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
            } else {
                temp = duration.substring(duration.indexOf("T") + 1, duration.indexOf("S"));
            }
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            ret += temp;
        } else {
            ret += "00";
        }

        return ret;
    }
}
