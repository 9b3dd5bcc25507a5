/*
 * Turns clicks on a RecyclerView's item views into one callback that carries the RecyclerView, the
 * clicked view's index among its children, and the view. The constructor puts one shared click
 * listener on the children already present. A hierarchy listener puts the same listener on each
 * child added later. The callback set through setOnItemClickListener is read when a click happens,
 * so it can be set or replaced after attaching.
 */
package com.sn.babyreport.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reports a click on an item of a RecyclerView with the item's position. The item views are the
 * RecyclerView's children in position order, including those the adapter adds later.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    /**
     * A click that comes before any listener is set is dropped. The reported index is the view's
     * place among the current children.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClicked(recyclerView, recyclerView.indexOfChild(v), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView view) {
        recyclerView = view;
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(clickListener);
        }
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public static ItemClickSupport attachTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
