/*
 * Gives ImageViews a pressed look by attaching a touch listener. The listener tints the drawable
 * on touch down and clears the tint on release or cancel, and removeClickEffect detaches it.
 */
package com.mellaren.otp.app.lib;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
    @class
    @brief 이미지 선택 시 색상 변경처리
 */
public class ImageHelper {

    public static void addClickEffect(ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        if (view.getDrawable() != null) {
                            // SRC_ATOP draws the translucent black only over the drawable's opaque
                            // pixels, so transparent areas stay clear.
                            view.getDrawable().setColorFilter(0x30000000, PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (view.getDrawable() != null) {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }

                        break;
                    }
                }
                // Not consuming the event lets clicks still work, but the view must be clickable
                // or UP and CANCEL never arrive and the tint stays.
                return false;
            }
        });
    }

    /**
     * Clears any touch listener on the view, not only this one, and leaves an active tint in
     * place.
     */
    public static void removeClickEffect(ImageView view) {
        view.setOnTouchListener(null);
    }
}
