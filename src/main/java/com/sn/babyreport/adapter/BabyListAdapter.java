/*
 * Shows one photo per baby entry in a RecyclerView: a stored picture string is displayed as a URI,
 * and the text "null" selects a drawable named defaultpic.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sn.babyreport.R;
import com.sn.babyreport.model.BabyEntry;

import java.util.ArrayList;

/**
 * Adapter for Baby list
 */
public class BabyListAdapter extends RecyclerView.Adapter {

    private ArrayList<BabyEntry> items;
    private Activity activity;


    public BabyListAdapter(ArrayList<BabyEntry> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int a() {
        // A null list is reported as zero entries.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }


    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BabyViewHolder) viewHolder, position);
    }

    public void bindItem(BabyViewHolder viewHolder, final int position) {
        //bind your data here
        if (!items.get(position).picture.equals("null")) {
            // The comparison is with the four-letter string "null", which marks an entry without a
            // picture; any other value is parsed as a URI.
            viewHolder.photo.setImageURI(Uri.parse(items.get(position).picture));
        } else {
            // The drawable is resolved by name at runtime; getIdentifier returns 0 when no such
            // resource exists.
            int defaultImage = activity.getResources().getIdentifier("defaultpic", "drawable", activity.getPackageName());
            viewHolder.photo.setImageResource(defaultImage);
        }


    }


    public BabyViewHolder createViewHolder(ViewGroup parent, int itemType) {
        //inflate your layout and pass it to view holder
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_list_item, parent, false);
        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // attaches row views itself.
        return new BabyViewHolder(inflatedView);
    }


    public static class BabyViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;

        public BabyViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.imgBaby);
        }


    }


}
