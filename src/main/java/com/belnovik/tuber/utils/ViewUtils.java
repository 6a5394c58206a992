/*
 * Screen and card widths in pixels, used for sizing images.
 */
package com.belnovik.tuber.utils;

import android.content.Context;

import com.belnovik.tuber.R;

public class ViewUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The width of one card's image: the screen shared among number_of_columns cards.
     */
    public static int getImageWidth(Context context) {
        // Integer division: a 1080-pixel screen with three columns gives 360 per card.
        return getScreenWidth(context) / context.getResources().getInteger(R.integer.number_of_columns);
    }
}
