/*
 * Shows doctor visits in a sectioned list split by the current time: visits after now are
 * upcoming, the rest past. d() counts both groups and records in sectionType and upcoming how many
 * sections exist and which header to show. e(section) and bindHeader read those fields, so they
 * depend on d() having run against the current list. Item rows show the visit's name and
 * dd/MM/yyyy date, looked up by absolute position. A long press on delete removes the visit from
 * the database and the list, and a row tap opens AddDoctorFragment with the visit id.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.sn.babyreport.R;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.doctor.AddDoctorFragment;
import com.sn.babyreport.model.DoctorVisitEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.ArrayList;
import java.util.Calendar;


public class DoctorListAdapter extends com.a.a.a_2 {

    private BabyReportDao database;
    /**
     * Only consulted when sectionType is 1: true when every visit is upcoming, false when all are
     * past; d() leaves it unchanged when it finds 0 or 2 sections.
     */
    private boolean upcoming;
    /**
     * Set by d() to the number of sections it returns: 0, 1 or 2.
     */
    private int sectionType = 0;
    private ArrayList<DoctorVisitEntry> items;
    private Activity activity;


    public DoctorListAdapter(ArrayList<DoctorVisitEntry> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }


    /**
     * Removes the visit at its absolute position and then calls c(); used after the database
     * delete has succeeded.
     */
    private void removeItem(int position) {


        items.remove(position);
        c();

    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup viewGroup, int itemType) {
        return createViewHolder(viewGroup, itemType);
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        bindItem((DoctorViewHolder) viewHolder, section, relativePosition, absolutePosition);
    }


    public void bindHeader(DoctorViewHolder viewHolder, int section) {
        // With two sections, section 0 is upcoming and section 1 past, matching how e() counts
        // them; with one section, the upcoming flag picks the title.
        if (sectionType == 2) {
            if (section == 0)
                viewHolder.headerText.setText(activity.getResources().getString(R.string.upcamingdoctor));
            else if (section == 1)
                viewHolder.headerText.setText(activity.getResources().getString(R.string.doctorlist));

        } else if (upcoming) {
            viewHolder.headerText.setText(activity.getResources().getString(R.string.upcamingdoctor));
        } else {
            viewHolder.headerText.setText(activity.getResources().getString(R.string.doctorlist));
        }
    }



    public void bindItem(DoctorViewHolder viewHolder, int section, int position, final int absolutePosition) {


        //bind your data here

        Calendar cal = Calendar.getInstance();
        // Rows take visits from items by absolutePosition while e() groups only by time, so the
        // header a visit appears under depends on the list's order.
        cal.setTimeInMillis(items.get(absolutePosition).timestamp);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        // Day and month are zero-padded, so day 3 of month 7 shows as 03/07 followed by the year.
        String dd = day < 10 ? "0" + day : day + "";
        String mm = month < 10 ? "0" + month : month + "";


        String date = new StringBuilder().append(dd).append("/").append(mm).append("/").append(year).toString();

        viewHolder.dateText.setText(date);

        viewHolder.nameText.setText(items.get(absolutePosition).name);

        // Listeners are set again on every bind because RecyclerView reuses holders; each one
        // captures the absolutePosition of this bind.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.v("kml_dddclick", absolutePosition + " <<<");

                Toast.makeText(view.getContext(), R.string.longclick_delete, Toast.LENGTH_SHORT).show();
            }
        });
        viewHolder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // database is the DAO made in createViewHolder; the visit leaves the list only
                    // if at least one database row was deleted, and any exception is dropped while
                    // the press still counts as handled.
                    if (database.deleteDoctorVisit(items.get(absolutePosition).id) > 0) {
                        Log.v("kml_ddd", absolutePosition + " <<<");
                        removeItem(absolutePosition);


                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            }

        });


        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment manager comes from the hosting activity, which must be a
                // HomeActivity for this cast to succeed.
                FragmentManager fm = ((HomeActivity) activity).f();

                // If either lookup for the tag "AddDoctorFragment" succeeds, the found fragment is
                // only cast and no transaction runs.
                if (fm.a("AddDoctorFragment", 0)
                        || fm.a("AddDoctorFragment") != null) {
                    // There is already an AddDoctorFragment on the backStack
                    AddDoctorFragment doctorFragment = (AddDoctorFragment) fm.a("AddDoctorFragment");
                } else {
                    // Instantiate a new AddDoctorFragment for this visit

                    Fragment fragment = new AddDoctorFragment();
                    FragmentTransaction transaction = fm.a();
                    Bundle bundle = new Bundle();
                    // The visit id travels under the key "idDoc"; the transaction uses the same
                    // tag that the lookups above check for.
                    bundle.putInt("idDoc", items.get(absolutePosition).id);
                    fragment.g(bundle);
                    transaction.b(
                            R.id.mainLayout,
                            fragment, "AddDoctorFragment");

                    transaction.a(
                            "AddDoctorFragment");
                    transaction.b();
                }

            }
        });

    }


    public DoctorViewHolder createViewHolder(ViewGroup parent, int itemType) {
        //inflate your layout and pass it to view holder
        database = new BabyReportDao(activity);

        // -2 is a section header, -1 an item
        int resource;
        // Values other than -2 and -1 fall back to the bold main-item layout.
        switch (itemType) {
            case -2:
                resource = R.layout.doctor_item_header;
                break;
            case -1:
                resource = R.layout.doctor_list_item;
                break;
            default:
                resource = R.layout.list_item_main_bold;
                break;
        }
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        // One holder class serves every layout; fields whose ids the inflated layout lacks are
        // left null by findViewById.
        return new DoctorViewHolder(inflatedView);
    }

    @Override
    public void c(RecyclerView.ViewHolder viewHolder, int section) {
        bindHeader((DoctorViewHolder) viewHolder, section);
    }

    @Override
    public int d() {
        int upcomingCount = 0;
        int pastCount = 0;

        // A visit counts as upcoming when its timestamp is strictly after now and as past
        // otherwise, so a visit exactly at now is past.
        for (int i = 0; i < items.size(); i++) {


            if (items.get(i).timestamp > System.currentTimeMillis()) {
                upcomingCount++;
            }
            if (items.get(i).timestamp <= System.currentTimeMillis()) {
                pastCount++;
            }

        }


        // Example: one future and two past visits give two sections; three future visits give one
        // section with upcoming true; an empty list gives 0.
        if (upcomingCount > 0 && pastCount > 0) {
            Log.v("kml_sec", "2");
            sectionType = 2;
            return 2;
        } else if (upcomingCount > 0 && pastCount == 0) {
            Log.v("kml_sec", "1");
            sectionType = 1;
            upcoming = true;
            return 1;
        } else if (upcomingCount == 0 && pastCount > 0) {
            Log.v("kml_sec", "1");
            sectionType = 1;
            upcoming = false;
            return 1;
        } else {
            Log.v("kml_sec", "0");
            sectionType = 0;
            return 0;
        }
    }

    @Override
    public int e(int section) {

        int sectionlength = 0;
        Log.v("kml_sec", "countSection: " + sectionType);
        // With two sections, section 0 counts future visits and any other section counts past
        // ones, so the example above yields 1 and 2; with one section every visit is counted.
        if (sectionType == 2) {

            for (int i = 0; i < items.size(); i++) {

                if (section == 0
                        ) {
                    if (items.get(i).timestamp > System.currentTimeMillis()) {
                        sectionlength++;
                    }
                } else {
                    if (items.get(i).timestamp <= System.currentTimeMillis()) {
                        sectionlength++;
                    }
                }
            }

        } else {
            // The loop adds one per visit, so the length equals items.size().
            for (int i = 0; i < items.size(); i++) {
                sectionlength++;
            }
        }
        return sectionlength;
    }


    /**
     * Shared by header and visit rows; each bind touches only the fields present in its own
     * layout.
     */
    class DoctorViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView headerText, nameText, dateText;
        ImageButton deleteButton;
        LinearLayout layout;


        DoctorViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.llActItem);
            nameText = (TextView) itemView.findViewById(R.id.nomDoc);
            dateText = (TextView) itemView.findViewById(R.id.dateDoc);
            headerText = (TextView) itemView.findViewById(R.id.headerText);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteAct);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);


        }


    }

}
