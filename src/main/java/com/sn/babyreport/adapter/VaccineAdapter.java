/*
 * Feeds a sectioned list of vaccine entries. d splits the entries into an upcoming group
 * (timestamps after now) and a past group, and records how many sections exist in sectionType and
 * upcoming. e and bindHeader then read that state. Rows are bound by absolutePosition into the
 * vaccines list, show the date and name, and open AddVaccineFragment with the entry's id when
 * tapped. A short press on the delete button only shows a hint; a long press deletes the entry
 * through BabyReportDao and removes it from the list.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a_2;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.vaccine.AddVaccineFragment;
import com.sn.babyreport.model.VaccineEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.ArrayList;
import java.util.Calendar;

public class VaccineAdapter extends a_2
{
    private ArrayList<VaccineEntry> vaccines;
    private BabyReportDao database;
    private Activity activity;
    /**
     * Holds 0, 1 or 2 as last set by d; 2 means both the upcoming and the past group are present.
     */
    private int sectionType = 0;
    /**
     * Meaningful only when sectionType is 1: true when every entry is upcoming, false when every
     * entry is past.
     */
    private boolean upcoming;

    public VaccineAdapter(ArrayList<VaccineEntry> vaccines, Activity activity)
    {
        this.vaccines = vaccines;
        this.activity = activity;
    }

    private void removeVaccine(int position)
    {
        vaccines.remove(position);
        c();
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int type)
    {
        return createHolder(parent, type);
    }

    @Override
    public void a(RecyclerView.w holder, int section, int relativePosition, int absolutePosition)
    {
        bindItem((VaccineViewHolder) holder, section, relativePosition, absolutePosition);
    }

    /**
     * With two sections, section selects the header text; with one section, the upcoming flag set in
     * d decides it.
     */
    public void bindHeader(VaccineViewHolder holder, int section)
    {
        if(sectionType == 2)
        {
            if(section == 0)
                holder.headerText.setText(activity.getResources().getString(R.string.upcamingvaccine));
            else if(section == 1)
                holder.headerText.setText(activity.getResources().getString(R.string.vaccinelist));
        }
        else
        {
            if(upcoming)
                holder.headerText.setText(activity.getResources().getString(R.string.upcamingvaccine));
            else
                holder.headerText.setText(activity.getResources().getString(R.string.vaccinelist));
        }
    }

    /**
     * absolutePosition indexes straight into the full vaccines list, not into the entries of the given
     * section.
     */
    public void bindItem(VaccineViewHolder holder, int section, int relativePosition, final int absolutePosition)
    {


        //formating the date to display
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Day 5 in month index 2 gives "05/03/"
        // followed by the year.
        c.setTimeInMillis(vaccines.get(absolutePosition).timestamp);
        int day   = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year  = c.get(Calendar.YEAR);
        String date = (day < 10 ? ("0" + day) : day) + "/" + (month < 10 ? ("0" + month) : month) + "/" + year;

        holder.dateText.setText(date);
        holder.nameText.setText(vaccines.get(absolutePosition).name);

        // A short press never deletes; it only shows the longclick_delete hint.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                Log.v("kml_dddclick",absolutePosition + " <<<");
                Toast.makeText(view.getContext(), R.string.longclick_delete, Toast.LENGTH_SHORT).show();
            }
        });

        // absolutePosition is captured when the row is bound, so it may be out of date after earlier
        // removals; database is assigned only in createHolder.
        holder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view)
            {
                // Any exception from the lookup or the delete is caught and dropped. Returning
                // true marks the long press as consumed, so no short click follows it.
                try {
                    // The list entry is removed only when the database reports at least one
                    // deleted row.
                    if (database.deleteVaccine(vaccines.get(absolutePosition).id) > 0) {
                        Log.v("kml_ddd",absolutePosition + " <<<");
                        removeVaccine(absolutePosition);
                    }
                } catch (Exception exc) { exc.getMessage(); }

                return true;
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The cast requires activity to be a HomeActivity.
                n fragmentManager = ((HomeActivity) activity).f();
                final i myFragment;

                // A new AddVaccineFragment is created only when both tag checks fail; otherwise
                // the object returned for the tag "AddVaccineFragment" is cast and kept in
                // myFragment.
                if (!fragmentManager.a("AddVaccineFragment", 0)
                        && fragmentManager.a("AddVaccineFragment") == null) {
                    myFragment = new AddVaccineFragment();
                    s fragmentTransaction = fragmentManager.a();
                    Bundle bundle = new Bundle();

                    // The fragment receives the entry's id under the key "idVac".
                    bundle.putInt("idVac", vaccines.get(absolutePosition).id);

                    myFragment.g(bundle);

                    fragmentTransaction.b(R.id.mainLayout, myFragment, "AddVaccineFragment");
                    fragmentTransaction.a("AddVaccineFragment");
                    fragmentTransaction.b();

                } else
                    myFragment = (AddVaccineFragment) fragmentManager.a("AddVaccineFragment");
            }
        });
    }

    public VaccineViewHolder createHolder(ViewGroup parent, int type)
    {
        // A new BabyReportDao replaces database each time a holder is created, and the long-press
        // listeners use whichever instance is current when they run.
        database = new BabyReportDao(activity);

        int resource;

        // Type -2 selects the header layout and -1 the vaccine row layout; any other value falls
        // back to list_item_main_bold.
        switch (type)
        {
            case -2:
                resource = R.layout.vaccine_item_header;
                break;
            case -1:
                resource = R.layout.vaccine_list_item;
                break;
            default:
                resource = R.layout.list_item_main_bold;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);

        return new VaccineViewHolder(view);
    }

    @Override
    public void c(RecyclerView.w holder, int section)
    {
        bindHeader((VaccineViewHolder) holder, section);
    }

    @Override
    public int d() {
        int sections = 0;
        int upc = 0;
        int done = 0;

        for(int i = 0; i < vaccines.size(); i++)
        {
            // Each check reads the clock separately, so an entry whose time passes between the two
            // reads is counted in both groups.
            if(vaccines.get(i).timestamp > System.currentTimeMillis())
                upc++;

            if(vaccines.get(i).timestamp <= System.currentTimeMillis())
                done++;
        }

        // For example, one future and two past entries give upc 1 and done 2, so there are two
        // sections with the upcoming one first.
        if(upc > 0 && done > 0) //There are two sections (upcoming vaccination + last vaccination)
        {
            Log.v("kml_sec","2");
            sectionType = 2;
            sections = 2;
        }
        else if(upc > 0 && done == 0) //There is only the upcoming vaccination section
        {
            Log.v("kml_sec","1");
            sectionType = 1;
            upcoming = true;
            sections = 1;
        }
        else if(upc == 0 && done > 0) //There is only the vaccination list section
        {
            Log.v("kml_sec","1");
            sectionType = 1;
            upcoming = false;
            sections = 1;
        }
        else
        {
            Log.v("kml_sec","0");
            sectionType = 0;
        }

        return sections;
    }

    /**
     * With two sections, section 0 counts the future entries and any other section counts the past
     * ones, reading the clock on each check. Otherwise every entry is counted; for example, three
     * past entries give 3.
     */
    @Override
    public int e(int section) {
        int content = 0;

        Log.v("kml_sec","countSection: " + sectionType);

        if(sectionType == 2)
        {
            for(int i = 0; i < vaccines.size(); i++)
            {
                if(section == 0) //The section with the upcoming vaccinations
                {
                    if(vaccines.get(i).timestamp > System.currentTimeMillis())
                        content++;
                }
                else //The section with the vaccination list
                {
                    if(vaccines.get(i).timestamp <= System.currentTimeMillis())
                        content++;
                }
            }
        }
        else
        {
            for(int i = 0; i < vaccines.size(); i++)
                content++;
        }

        return content;
    }

    /**
     * Every view id is looked up on each holder whatever layout was inflated, so fields missing
     * from that layout stay null. Header rows use headerText, and item rows use the other fields.
     */
    class VaccineViewHolder extends RecyclerView.w {
        LinearLayout itemLayout;
        TextView nameText, dateText, headerText;
        ImageView iconView;
        ImageButton deleteButton;

        VaccineViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llVacItem);
            nameText = (TextView) itemView.findViewById(R.id.nomVac);
            dateText = (TextView) itemView.findViewById(R.id.dateVac);
            headerText = (TextView) itemView.findViewById(R.id.headerText);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteAct);
            iconView = (ImageView) itemView.findViewById(R.id.itemIcon);

        }
    }
}
