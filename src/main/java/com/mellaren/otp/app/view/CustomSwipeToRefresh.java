/*
 * A SwipeRefreshLayout subclass that adds only the constructor used for XML inflation.
 */
package com.mellaren.otp.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The home screen's pull-to-refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
