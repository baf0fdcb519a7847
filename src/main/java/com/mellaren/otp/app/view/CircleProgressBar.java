/*
 * A view that draws one stroked arc whose sweep is progress out of 60. setProgress redraws at
 * once, while setProgressWithAnimation animates the "progress" property over 900 ms through the
 * getter and setter pair.
 */
package com.mellaren.otp.app.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;

/**
 * The OTP countdown ring: the arc covers progress out of 60 seconds.
 */
public class CircleProgressBar extends View {
    private static final float MAX = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 8 dp, converted to pixels.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.peacockBlue));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // With a single value given, the animation starts from getProgress. Renaming setProgress
        // or getProgress breaks it without a compile error.
        ObjectAnimator.ofFloat(this, "progress", progress).setDuration(900).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke so the view's edges don't clip it.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top. Progress 15 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360 * progress / MAX, false, paint);
    }
}
