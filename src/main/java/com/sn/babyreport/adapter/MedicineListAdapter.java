/*
 * Lists medicines grouped by calendar day, each group headed by its dd/MM/yyyy date. d() walks the
 * list in order, opening a new section whenever an entry's day differs from the previous entry's.
 * It also rebuilds three parallel lists: the section dates, plus an HH:mm time and a "name (dose)"
 * title for every entry. e(section), bindHeader and bindItem read those lists, so d() must have
 * run against the current list first; before that the lists are null. A long press on delete
 * removes the medicine from the database and the list, and a row tap opens AddMedicineFragment
 * with the medicine id.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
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
import com.sn.babyreport.medicine.AddMedicineFragment;
import com.sn.babyreport.model.MedicineEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


public class MedicineListAdapter extends com.a.a.a_2 {

    /**
     * One date string per section, in the order d() opened the sections.
     */
    private List<String> dates;
    /**
     * times and titles hold one string per entry, at the same index as the entry in items.
     */
    private List<String> times;
    private List<String> titles;
    private BabyReportDao database;
    private ArrayList<MedicineEntry> items;
    private Activity activity;

    public MedicineListAdapter(ArrayList<MedicineEntry> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Removes the entry and then calls c(); the cached dates, times and titles keep their old
     * contents until d() runs again.
     */
    private void removeItem(int position) {
        items.remove(position);
        c();
    }

    @Override
    public int a(int section, int relativePosition, int absolutePosition) {

        return super.a(section, relativePosition, absolutePosition);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup viewGroup, int itemType) {
        return createViewHolder(viewGroup, itemType);
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        bindItem((MedicineViewHolder) viewHolder, section, relativePosition, absolutePosition);
    }

    /**
     * The header reuses nameText, set to the section's date string from dates.
     */
    public void bindHeader(MedicineViewHolder viewHolder, int section) {
        //bind your data here
        viewHolder.nameText.setText(dates.get(section));
    }

    public void bindItem(MedicineViewHolder viewHolder, int section, int position, final int absolutePosition) {

        // absolutePosition indexes times and titles, which d() filled one per entry in list order.
        viewHolder.nameText.setText(titles.get(absolutePosition));
        viewHolder.dateText.setText(times.get(absolutePosition));

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), R.string.longclick_delete, Toast.LENGTH_SHORT).show();
            }
        });
        // The medicine leaves the list only when the database delete reports a positive count;
        // exceptions are dropped and the long press is always reported as handled.
        viewHolder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (database.deleteMedicine(items.get(absolutePosition).id) > 0) {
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

                FragmentManager fm = ((HomeActivity) activity).f();

                // If either lookup for the tag "AddMedicineFragment" succeeds, the found fragment
                // is only cast and no transaction runs.
                if (fm.a("AddMedicineFragment", 0)
                        || fm.a("AddMedicineFragment") != null) {
                    // The lookup here uses the tag "AddMedicineFragment".
                    AddMedicineFragment medicineFragment = (AddMedicineFragment) fm.a("AddMedicineFragment");
                } else {
                    // Instantiate a new AddMedicineFragment for this medicine

                    Fragment fragment = new AddMedicineFragment();
                    FragmentTransaction transaction = fm.a();
                    Bundle bundle = new Bundle();
                    // The medicine id is passed under the key "idMed"; the transaction's tag
                    // matches the one the lookups check.
                    bundle.putInt("idMed", items.get(absolutePosition).id);
                    fragment.g(bundle);
                    transaction.b(
                            R.id.mainLayout,
                            fragment, "AddMedicineFragment");

                    transaction.a(
                            "AddMedicineFragment");
                    transaction.b();
                }


            }
        });

    }


    /**
     * Creates a new DAO from the activity on every call and stores it, so delete listeners use the
     * latest one; item types other than -2 and -1 get the bold main layout.
     */
    public MedicineViewHolder createViewHolder(ViewGroup parent, int itemType) {
        //inflate your layout and pass it to view holder
        database = new BabyReportDao(activity);

        // -2 is a section header, -1 an item
        int resource;
        switch (itemType) {
            case -2:
                resource = R.layout.medicine_item_header;
                break;
            case -1:
                resource = R.layout.medicine_list_item;
                break;
            default:
                resource = R.layout.list_item_main_bold;
                break;
        }
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new MedicineViewHolder(inflatedView);
    }

    @Override
    public void c(RecyclerView.ViewHolder viewHolder, int section) {
        bindHeader((MedicineViewHolder) viewHolder, section);
    }


    // One section per distinct day; also fills the header, time and title lists
    @Override
    public int d() {
        int sectionCount = 0;
        String previous = "";
        // The three lists are recreated on every call, so they reflect the list as it is now.
        dates = new ArrayList<String>();
        times = new ArrayList<String>();
        titles = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < items.size(); i++) {

            cal.setTimeInMillis(items.get(i).timestamp);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);

            String dd = day < 10 ? "0" + day : day + "";
            String mm = month < 10 ? "0" + month : month + "";


            String date = new StringBuilder().append(dd).append("/").append(mm).append("/").append(year).toString();


            // Example: entries on days A, A, then B give dates [A, B] and 2 sections; the first
            // entry always opens a section because previous starts empty and a formatted date
            // never is.
            if (!previous.equals(date)) {
                // Builds the same text as date.
                previous = new StringBuilder().append("").append(dd).append("/").append(mm).append("/").append(year).toString();
                dates.add(previous);
                sectionCount++;
            }
            int hh = cal.get(Calendar.HOUR_OF_DAY);
            int mn = cal.get(Calendar.MINUTE);

            String hhs = hh < 10 ? "0" + hh : hh + "";
            String mns = mn < 10 ? "0" + mn : mn + "";

            // For example, 8:05 becomes "08:05".
            String time = hhs + ":" + mns;

            times.add(time);


            // Titles show as "name (dose)".
            titles.add(items.get(i).name + " (" + items.get(i).dose + ")");
        }
        return sectionCount;

    }

    @Override
    public int e(int section) {
        int sectionlength = 0;
        Calendar cal = Calendar.getInstance();
        // Counts every entry whose formatted day equals the section's date, scanning the whole
        // list, so for dates [A, B] above e(0) is 2 and e(1) is 1.
        for (int i = 0; i < items.size(); i++) {

            cal.setTimeInMillis(items.get(i).timestamp);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);

            String dd = day < 10 ? "0" + day : day + "";
            String mm = month < 10 ? "0" + month : month + "";


            String date = new StringBuilder().append(dd).append("/").append(mm).append("/").append(year).toString();


            // dates must already hold an element at index section, which d() provides.
            if (dates.get(section).equals(date)) {
                sectionlength++;
            }

        }

        return sectionlength;
    }


    /**
     * Serves both header and entry layouts; ids missing from the inflated layout leave the
     * matching fields null.
     */
    static class MedicineViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;
        final TextView dateText;
        ImageView icon;
        ImageButton deleteButton;
        LinearLayout layout;


        MedicineViewHolder(View itemView) {
            super(itemView);


            nameText = (TextView) itemView.findViewById(R.id.nomMed);
            dateText = (TextView) itemView.findViewById(R.id.dateMed);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteAct);
            layout = (LinearLayout) itemView.findViewById(R.id.llMedItem);

        }


    }

}
