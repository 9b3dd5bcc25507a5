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
        adapter = newAdapter;
        newAdapter.view = this;
        rebuildAll();
    }

    // ---- row handling (called by the adapter's notify methods) ----

    private void rebuildAll() {
        for (w old : holders) {
            old.position = -1;
        }
        holders.clear();
        removeAllViews();
        int count = adapter.a();
        for (int p = 0; p < count; p++) {
            w holder = adapter.a(this, adapter.getItemViewType(p));
            holders.add(holder);
            addView(holder.itemView);
            bindHolder(holder, p);
        }
    }

    private void bindHolder(w holder, int position) {
        holder.position = position;
        adapter.a(holder, position);
    }

    private void itemRemoved(int position) {
        holders.remove(position).position = -1;
        removeViewAt(position);
        for (int p = position; p < holders.size(); p++) {
            holders.get(p).position = p;
        }
    }

    // ---- nested types ----

    /** Base adapter (RecyclerView.Adapter's ProGuard name). */
    public static abstract class a_2 {

        private RecyclerView view;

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
            if (view != null) {
                view.rebuildAll();
            }
        }

        /** notifyItemChanged(position): that row is bound again. */
        public final void c(int position) {
            if (view != null) {
                view.bindHolder(view.holders.get(position), position);
            }
        }

        /** notifyItemRemoved(position): that row goes, the later ones move up. */
        public final void d(int position) {
            if (view != null) {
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

        public w(View itemView) {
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
