/*
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: it keeps the span count
 * but does no layout, so with the RecyclerView stand-in the grid shows as a single column.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
