/*
 * Builds a rounded, color-filled background whose shadow is drawn by the fill's own paint.
 * Dimensions and colors are looked up as resources through the view's context. The padding and
 * shadow offset depend on the gravity, and the shape is wrapped in a LayerDrawable inset from its
 * edges. The passed view is also switched to a software layer.
 */
package com.mellaren.otp.app.view.base;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewUtils {

    public ViewUtils() {
    }

    /**
     * cornerRadius and elevation are dimension resource ids, and the two colors are color resource
     * ids. shadowGravity picks TOP or CENTER, and any other value means bottom.
     */
    public static Drawable generateBackgroundWithShadow(View view, int backgroundColor, int cornerRadius, int shadowColor, int elevation, int shadowGravity) {
        // Get shadow corners radius
        float cornerRadiusP = view.getContext().getResources().getDimension(cornerRadius);

        // Get shadow elevation
        int elevationI = (int) view.getContext().getResources().getDimension(elevation);

        // Get shadow color
        int shadowColorI = ContextCompat.getColor(view.getContext(), shadowColor);

        // Get inner part color
        int innerColorI = ContextCompat.getColor(view.getContext(), backgroundColor);

        // Define 8 rounded corners
        float[] radii = new float[] {
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP),
                (cornerRadiusP)};

        // Create shadow
        Paint shapeDrawablePaint = new Paint();
        shapeDrawablePaint.setStyle(Paint.Style.FILL);
        shapeDrawablePaint.setShadowLayer(cornerRadiusP, 0, 0, Color.TRANSPARENT);

        // Prepare inner shape
        Rect innerRect = new Rect();
        innerRect.left = elevationI;
        innerRect.right = elevationI;

        int dx = 0, dy = 0;

        switch (shadowGravity) {
            case Gravity.CENTER:

                innerRect.top = elevationI;
                innerRect.bottom = elevationI;

                break;

            // Top
            case Gravity.TOP:

                // With elevation 6 this gives top padding 12, bottom 6 and dy -2, so the shadow
                // moves up. Integer division makes dy 0 for elevations below 3.
                innerRect.top = elevationI * 2;
                innerRect.bottom = elevationI;

                // Y
                dy = -1 * (elevationI / 3);

                break;

            // Bottom (any other gravity)
            default:

                innerRect.top = elevationI;
                innerRect.bottom = elevationI * 2;

                // Y
                dy = elevationI / 3;

                break;
        }

        // Shape to store background color fill
        ShapeDrawable innerShapeDrawable = new ShapeDrawable();
        innerShapeDrawable.setPadding(innerRect);
        innerShapeDrawable.getPaint().setColor(innerColorI);
        // dx stays 0 in every case, so the shadow only ever moves vertically.
        innerShapeDrawable.getPaint().setShadowLayer(cornerRadiusP / 3F, dx, dy, shadowColorI);

        // Puts the whole view in a software layer with this paint so the paint's shadow layer is
        // rendered. This changes how the view draws, not just its background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, innerShapeDrawable.getPaint());
        innerShapeDrawable.setShape(new RoundRectShape(radii, null, null));

        // Final drawable layers (background + shading which protrude from layer background size)
        LayerDrawable drawable = new LayerDrawable(new Drawable[] {innerShapeDrawable});
        // Insets the single layer by elevation at the sides and twice elevation at top and bottom.
        // This leaves transparent room around the shape for the shadow to spread.
        drawable.setLayerInset(0, elevationI, elevationI * 2, elevationI, elevationI * 2);

        return drawable;
    }

}
