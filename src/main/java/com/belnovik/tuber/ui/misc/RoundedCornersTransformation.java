/*
 * Picasso transformation that draws the source through a shader as a rounded rectangle, then
 * squares off the lower corners with a plain rectangle, so only the top corners stay round.
 */
package com.belnovik.tuber.ui.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Rounds the named corners of an image to the given radius.
 */
public class RoundedCornersTransformation implements Transformation {

    public enum Corners {
        TOP
    }

    private final int radius;
    private final Corners corners;

    public RoundedCornersTransformation(int radius, Corners corners) {
        this.radius = radius;
        this.corners = corners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Canvas canvas = new Canvas(result);
        // A rounded rectangle, with its bottom half drawn square so only the top corners are round.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // This rectangle covers everything from radius down; min keeps it inside the image when
        // radius exceeds the height. For example, radius 20 on a 100-high image squares rows 20 to
        // 100.
        canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);

        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it differs for each radius and corner setting, e.g.
        // "rounded(8, TOP)".
        return "rounded(" + radius + ", " + corners + ")";
    }
}
