/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: only kept by the
 * RecyclerView stand-in, which always stacks its rows vertically itself.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
