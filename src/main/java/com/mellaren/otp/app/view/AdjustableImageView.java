/*
 * An image view whose measured height is recomputed from its measured width and its drawable's
 * intrinsic aspect ratio.
 */
package com.mellaren.otp.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that keeps its image's aspect ratio: the height follows the measured width.
 */
public class AdjustableImageView extends AppCompatImageView {
    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable or no intrinsic width, as with a color drawable that reports -1, the
        // parent's measurement is kept and division by zero is avoided.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) return;
        int width = getMeasuredWidth();
        // A width of 1080 with a 400x200 image gives a height of 540. The height spec is ignored,
        // so the result can exceed what the parent offered.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
