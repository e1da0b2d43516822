/*
 * Spaces RecyclerView cells by giving every cell the same inset on all four sides, converted once
 * from dp to pixels.
 */
package com.mivorio.dev660614.app747670;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Equal spacing around every grid cell: half the gap on each side, so neighbours stand a whole
 * gap apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to pixels at the display's density, then halves and truncates: 8dp at
        // density 2.0 gives 16px, so each side gets 8px.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
