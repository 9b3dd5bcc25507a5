/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView (ProGuard names as the app uses
 * them). It is a vertical LinearLayout that holds one view per adapter position, with no recycling and no
 * scrolling of its own (the app's lists sit in scrolling parents). setAdapter asks the adapter for the view
 * type of each position, creates a holder for it, adds the holder's item view as a child and binds it; so the
 * children are exactly the item views, in position order. The adapter's c() rebuilds all rows, c(int) rebinds
 * one and d(int) removes one (later holders' positions move up). A holder's e() is its current position, -1
 * before it is bound and after it is removed. Layout managers are kept but do no layout of their own.
 * The view does not use setOnHierarchyChangeListener itself, so that slot stays free for the app.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private a_2 adapter;
    private h layoutManager;
    private final List<w> holders = new ArrayList<w>();
    private boolean rebuilding;
    private boolean rebuildPending;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A size hint only. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Kept; the rows are always stacked vertically. */
    public void setLayoutManager(h layout) {
        this.layoutManager = layout;
    }

    /** Shows the adapter's rows at once (an adapter set again is shown afresh). */
    public void setAdapter(a_2 newAdapter) {
        if (adapter != null && adapter != newAdapter) {
            adapter.observers.remove(this);
        }
        adapter = newAdapter;
        if (newAdapter != null && !newAdapter.observers.contains(this)) {
            newAdapter.observers.add(this);
        }
        rebuildAll();
    }

    // ---- row handling (called by the adapter's notify methods) ----

    private void rebuildAll() {
        if (rebuilding) {
            rebuildPending = true;
            return;
        }
        rebuilding = true;
        try {
            do {
                rebuildPending = false;
                for (w old : holders) {
                    old.position = -1;
                }
                holders.clear();
                removeAllViews();
                if (adapter == null) {
                    continue;
                }
                int count = adapter.a();
                for (int p = 0; p < count && !rebuildPending; p++) {
                    w holder = createHolder(p);
                    holders.add(holder);
                    addView(holder.itemView);
                    bindHolder(holder, p);
                }
            } while (rebuildPending);
        } finally {
            rebuilding = false;
        }
    }

    private void itemChanged(int position) {
        if (rebuilding) {
            rebuildPending = true;
            return;
        }
        if (adapter == null || position < 0 || position >= holders.size()) {
            return;
        }
        w holder = holders.get(position);
        int type = adapter.getItemViewType(position);
        if (type != holder.viewType) {
            // another kind of row: replace the holder
            holder.position = -1;
            removeViewAt(position);
            holder = createHolder(position);
            holders.set(position, holder);
            addView(holder.itemView, position);
        }
        bindHolder(holder, position);
    }

    private void itemRemoved(int position) {
        if (rebuilding) {
            rebuildPending = true;
            return;
        }
        if (position < 0 || position >= holders.size()) {
            return;
        }
        w removed = holders.remove(position);
        removed.position = -1;
        removeViewAt(position);
        for (int p = position; p < holders.size(); p++) {
            holders.get(p).position = p;
        }
    }

    private w createHolder(int position) {
        int type = adapter.getItemViewType(position);
        w holder = adapter.a(this, type);
        if (holder == null) {
            throw new IllegalStateException("The adapter returned no view holder for view type " + type);
        }
        if (holder.itemView.getParent() != null) {
            throw new IllegalStateException("The view holder's item view already has a parent");
        }
        holder.viewType = type;
        holder.position = -1;
        return holder;
    }

    private void bindHolder(w holder, int position) {
        holder.position = position;
        adapter.a(holder, position);
    }

    // ---- nested types ----

    /** Base adapter (RecyclerView.Adapter's ProGuard name). */
    public static abstract class a_2 {

        private final List<RecyclerView> observers = new ArrayList<RecyclerView>();

        public a_2() {
        }

        /** getItemCount(). */
        public abstract int a();

        /** onCreateViewHolder(parent, viewType). */
        public abstract w a(ViewGroup parent, int viewType);

        /** onBindViewHolder(holder, position). */
        public abstract void a(w holder, int position);

        /** The view type of a position (getItemViewType); 0 unless overridden. */
        public int getItemViewType(int position) {
            return 0;
        }

        /** notifyDataSetChanged(): every row is rebuilt. */
        public final void c() {
            for (RecyclerView view : new ArrayList<RecyclerView>(observers)) {
                view.rebuildAll();
            }
        }

        /** notifyItemChanged(position): that row is bound again. */
        public final void c(int position) {
            for (RecyclerView view : new ArrayList<RecyclerView>(observers)) {
                view.itemChanged(position);
            }
        }

        /** notifyItemRemoved(position): that row goes, the later ones move up. */
        public final void d(int position) {
            for (RecyclerView view : new ArrayList<RecyclerView>(observers)) {
                view.itemRemoved(position);
            }
        }
    }

    /** Adapter whose rows are ViewHolders: binds go to a(ViewHolder, int). */
    public static abstract class Adapter extends a_2 {

        public Adapter() {
        }

        /** onBindViewHolder for ViewHolder rows. */
        public abstract void a(ViewHolder holder, int position);

        @Override
        public void a(w holder, int position) {
            if (holder instanceof ViewHolder) {
                a((ViewHolder) holder, position);
            }
        }
    }

    /** Base view holder (RecyclerView.ViewHolder's ProGuard name). */
    public static abstract class w {

        private final View itemView;
        private int position = -1;
        private int viewType;

        public w(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** getAdapterPosition(): the current position, -1 when not bound (or removed). */
        public final int e() {
            return position;
        }
    }

    /** View holder under its real name. */
    public static abstract class ViewHolder extends w {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Base layout manager (RecyclerView.LayoutManager's ProGuard name); no layout of its own. */
    public static abstract class h {

        public h() {
        }
    }

    /** Layout manager under its real name. */
    public static abstract class LayoutManager extends h {

        public LayoutManager() {
        }
    }
}
