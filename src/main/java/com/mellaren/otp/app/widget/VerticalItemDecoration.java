/*
 * Adds top padding above the first RecyclerView item and bottom padding below the last one. Every
 * other item gets no offsets.
 */
package com.mellaren.otp.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private final int startPadding;
    private final int endPadding;

    public VerticalItemDecoration(int startPadding, int endPadding) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int width = parent.getWidth();
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.set(0, startPadding, 0, 0);
        } else if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1 && parent.getAdapter().getItemCount() > 1){
            int extraSpacing = (width - endPadding) / 2;
            extraSpacing = Math.max(0, extraSpacing);
            outRect.set(0, 0, 0, endPadding);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

}
