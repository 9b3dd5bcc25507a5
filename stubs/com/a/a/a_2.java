/*
 * Stand-in for com.a.a.a_2, the ProGuard name of a sectioned RecyclerView adapter (afollestad's
 * sectioned-recyclerview API). It lays sections out flat: each section with items gets a header row
 * (view type -2) followed by its items (view type a(section, relative, absolute), -1 unless overridden); the
 * header of an empty section is left out, as the library does by default. The mapping is computed afresh on
 * every count, view-type query and bind, always calling d() first and then e(s) for each section in order
 * (subclasses build their per-section state in d()). "absolute" is the item's index among all items,
 * headers not counted. Binds go to both holder overloads: the w overload by default forwards to the
 * ViewHolder one, so a subclass overrides whichever it needs.
 */
package com.a.a;

import android.support.v7.widget.RecyclerView;

public abstract class a_2 extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = -2;
    private static final int VIEW_TYPE_ITEM = -1;

    public a_2() {
    }

    /** getSectionCount(). */
    public abstract int d();

    /** getItemCount(section). */
    public abstract int e(int section);

    /** getItemViewType(section, relativePosition, absolutePosition): -1, an item row. */
    public int a(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    /** onBindViewHolder(holder, section, relativePosition, absolutePosition) for any holder. */
    public void a(RecyclerView.w holder, int section, int relativePosition, int absolutePosition) {
        if (holder instanceof RecyclerView.ViewHolder) {
            a((RecyclerView.ViewHolder) holder, section, relativePosition, absolutePosition);
        }
    }

    /** onBindViewHolder(holder, section, relativePosition, absolutePosition) for ViewHolders. */
    public void a(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
    }

    /** onBindHeaderViewHolder(holder, section) for any holder. */
    public void c(RecyclerView.w holder, int section) {
        if (holder instanceof RecyclerView.ViewHolder) {
            c((RecyclerView.ViewHolder) holder, section);
        }
    }

    /** onBindHeaderViewHolder(holder, section) for ViewHolders. */
    public void c(RecyclerView.ViewHolder holder, int section) {
    }

    // ---- the flat layout ----

    /** Flat row count: one header per section with items, plus all items. */
    @Override
    public int a() {
        int[] counts = sectionItemCounts();
        int total = 0;
        for (int count : counts) {
            if (count > 0) {
                total += 1 + count;
            }
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        if (place == null) {
            return VIEW_TYPE_ITEM;
        }
        if (place[1] < 0) {
            return VIEW_TYPE_HEADER;
        }
        return a(place[0], place[1], place[2]);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        int[] place = locate(position);
        if (place == null) {
            return;
        }
        if (place[1] < 0) {
            c(holder, place[0]);
        } else {
            a(holder, place[0], place[1], place[2]);
        }
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        a((RecyclerView.w) holder, position);
    }

    /** d() first, then e(s) for s = 0 .. d()-1 in order. */
    private int[] sectionItemCounts() {
        int sections = d();
        int[] counts = new int[Math.max(sections, 0)];
        for (int s = 0; s < counts.length; s++) {
            counts[s] = e(s);
        }
        return counts;
    }

    /**
     * {section, -1, -1} for a header row, {section, relative, absolute} for an item row, null past the end.
     * Example with counts [2, 3]: 0 = header 0, 1 = (0,0,0), 2 = (0,1,1), 3 = header 1, 4 = (1,0,2),
     * 5 = (1,1,3), 6 = (1,2,4).
     */
    private int[] locate(int position) {
        if (position < 0) {
            return null;
        }
        int[] counts = sectionItemCounts();
        int header = 0;
        int itemsBefore = 0;
        for (int s = 0; s < counts.length; s++) {
            int count = counts[s];
            if (count <= 0) {
                continue;
            }
            if (position == header) {
                return new int[]{s, -1, -1};
            }
            if (position <= header + count) {
                int relative = position - header - 1;
                return new int[]{s, relative, itemsBefore + relative};
            }
            header += 1 + count;
            itemsBefore += count;
        }
        return null;
    }
}
