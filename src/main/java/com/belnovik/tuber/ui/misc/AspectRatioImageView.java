/*
 * Sizes an ImageView so its height follows its width: onMeasure takes the width from the parent's
 * spec and sets height to width divided by the ratio, which defaults to 1.91. A width of 1080
 * gives 1080 / 1.91 ≈ 565.4, which rounds to 565.
 */
package com.belnovik.tuber.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private static double defaultAspectRatio = 1.91;
    private double aspectRatio = AspectRatioImageView.defaultAspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Asks the parent for a new layout and a redraw so the new ratio takes effect.
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored entirely, and the ratio must be positive for a usable height.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)Math.round(width / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
