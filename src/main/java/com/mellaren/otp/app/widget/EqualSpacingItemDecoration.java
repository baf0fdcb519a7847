/*
 * Computes RecyclerView item offsets so the gaps between items match the outer edges. The display
 * mode is either given or resolved from the layout manager on the first offset request. It is then
 * kept, so a later layout manager change is not picked up. Linear modes give every item the
 * leading and cross-side spacing and give the trailing side only to the last item. Grid modes
 * decide each cell from its span position.
 */
package com.mellaren.otp.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    // Display mode
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;
    public static final int STAGGERED_GRID = 3;

    // Spacing
    private final int spacing;

    // Half of layouts Spacing
    private int halfSpace;

    // Display mode
    private int displayMode;

    // Constructor; the display mode is resolved from the layout manager
    public EqualSpacingItemDecoration(int spacing) {
        // -1 marks the mode as unknown, so setSpacingForDirection resolves it from the layout
        // manager.
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
        // This is integer halving: a spacing of 5 gives 2, so two adjacent staggered cells end up
        // 4 apart.
        this.halfSpace = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        setSpacingForDirection(outRect, view, parent, parent.getLayoutManager(), itemPosition, itemCount);
    }

    private void setSpacingForDirection(Rect outRect, View view, RecyclerView parent, RecyclerView.LayoutManager layoutManager, int itemPosition, int itemCount) {

        // Resolve display mode automatically
        if (displayMode == -1)
            displayMode = resolveDisplayMode(layoutManager);

        switch (displayMode) {
            case HORIZONTAL:
                outRect.left = spacing;
                // Only the last item adds right spacing. Each gap between neighbours is then
                // exactly one spacing, the next item's left, which matches the outer edges.
                outRect.right = itemPosition == itemCount - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;

            case VERTICAL:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = itemPosition == itemCount - 1 ? spacing : 0;
                break;

            case GRID:
                // Offsets are only set when the manager is a GridLayoutManager. Otherwise outRect
                // keeps the values RecyclerView passed in.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int totalSpanCount = gridLayoutManager.getSpanCount();
                    // Rows = itemCount / totalSpanCount, rounded up
                    int totalRows = (itemCount + totalSpanCount - 1) / totalSpanCount;
                    // With 3 spans and 7 items there are (7+2)/3 = 3 rows. Position 5 has 5 % 3 =
                    // 2, so it gets right spacing. Position 6 is in row 6 / 3 = 2, the last row,
                    // so it gets bottom spacing. This math assumes every item takes one span.
                    outRect.left = spacing;
                    // Item appears in the most right cell
                    outRect.right = itemPosition % totalSpanCount == totalSpanCount - 1 ? spacing : 0;
                    outRect.top = spacing;
                    // Item appears in the most bottom cell
                    outRect.bottom = itemPosition / totalSpanCount == totalRows - 1 ? spacing : 0;
                }
                break;

            case STAGGERED_GRID:
                if (layoutManager instanceof StaggeredGridLayoutManager) {

                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int totalSpanCount = staggeredGridLayoutManager.getSpanCount();
                    // Full-span items get zero offsets. Other cells get full spacing on the outer
                    // column edges and halfSpace on inner ones, so two neighbours together make
                    // about one spacing.
                    if (lp.isFullSpan()) {
                        // Full Span means SpanSize = totalSpanCount
                        outRect.set(0, 0, 0, 0);
                    } else {
                        // Column index
                        int colIdx = lp.getSpanIndex();
                        // The layout position decides the last row: with 2 spans and 10 items,
                        // positions 8 and 9 get bottom spacing.
                        int anyChildPosition = lp.getViewLayoutPosition();
                        // Check if this child item is first item of row
                        boolean isFirst = colIdx == 0;
                        // Check if this child item is last item of row
                        boolean isLast = colIdx == totalSpanCount - 1;
                        // Column lies within the span count
                        boolean isTopRow = colIdx < totalSpanCount;
                        // Check if this child item is in last row
                        boolean isLastRow = anyChildPosition >= itemCount - totalSpanCount;
                        // Set the padding for item
                        outRect.set(
                                isFirst ? spacing : halfSpace,
                                isTopRow ? spacing : halfSpace,
                                isLast ? spacing : halfSpace,
                                isLastRow ? spacing : 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The two grid types are checked first because GridLayoutManager also answers
     * canScrollHorizontally, so a horizontal grid would otherwise become HORIZONTAL. The layout
     * manager must not be null.
     */
    private int resolveDisplayMode(RecyclerView.LayoutManager layoutManager) {
        // Known layouts
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return STAGGERED_GRID;
        } else if (layoutManager instanceof GridLayoutManager) {
            return GRID;
        } else if (layoutManager.canScrollHorizontally()) {
            return HORIZONTAL;
        }

        // Anything else, such as a vertical LinearLayoutManager, falls back to VERTICAL.
        return VERTICAL;
    }

}
