/*
 * Turns a list of activity entries into RecyclerView rows that show each entry's time as
 * zero-padded HH:mm and an icon picked by entry type. Each row holder owns a time picker. Tapping
 * the row opens it at the entry's time, and a chosen time, placed on today's date, is saved
 * through the database only when it is not later than now; the list slot is then replaced and the
 * owning fragment refreshed. A long press on the row's delete button deletes the entry in the
 * database, drops it from the list and notifies the fragment. The holders share the adapter's list
 * and the database field set in createViewHolder, and activityType decides which fragment class
 * the stored fragment is cast to.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sn.babyreport.R;
import com.sn.babyreport.bathreport.BathFragment;
import com.sn.babyreport.diaper.DiaperFragment;
import com.sn.babyreport.food.FoodFragment;
import com.sn.babyreport.model.ActivityEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityListAdapter extends RecyclerView.Adapter {

    // 1 is Food, 2 is Diaper, 4 is Bath

    private Activity activity;
    /**
     * Cast in updateActivity and onLongClick to FoodFragment, DiaperFragment or BathFragment
     * according to activityType, so its class must match that type.
     */
    private Fragment fragment;
    private int activityType;
    /**
     * Replaced on every createViewHolder call; the holders' callbacks read this field, so they use
     * the most recently created instance.
     */
    private BabyReportDao database;
    /**
     * The same list object is handed to each view holder, so removals and replacements made here
     * are seen by the holders too.
     */
    private ArrayList<ActivityEntry> items;


    public ActivityListAdapter(ArrayList<ActivityEntry> items, Activity activity, Fragment fragment, int activityType) {
        this.items = items;
        this.activity = activity;
        this.fragment = fragment;
        this.activityType = activityType;
    }

    @Override
    public int a() {
        // A null list is reported as zero entries instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup viewGroup, int itemType) {
        return createViewHolder(viewGroup, itemType);
    }


    /**
     * Called after a time edit has been stored: puts the reloaded entry at pos, then tells the
     * fragment. Food and diaper fragments receive the entry id multiplied by -2 (id 7 gives -14),
     * whereas deletion passes the plain id; the bath fragment only redraws its bar fragment, and
     * other types get no fragment call.
     */
    public void updateActivity(int babyId, int entryId, int pos, ActivityEntry entry) {


        items.set(pos, entry);
        c(pos);
        if (activityType == 1) {
            ((FoodFragment) fragment).refreshMarker(-2 * entryId);
        } else if (activityType == 2) {
            ((DiaperFragment) fragment).refreshDiaperMarker(-2 * entryId);
        } else if (activityType == 4) {
            ((BathFragment) fragment).showBarFragment();
        }


    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ActivityViewHolder) viewHolder, position);
    }

    public void bindItem(ActivityViewHolder viewHolder, final int position) {
        //bind your data here

        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the hour shown is local
        // time.
        c.setTimeInMillis(items.get(position).timestamp);

        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);

        // Single digits are padded, so 9 hours and 5 minutes display as "09:05".
        String hhs = hh < 10 ? "0" + hh : hh + "";
        String mms = mm < 10 ? "0" + mm : mm + "";
        viewHolder.timeText.setText(hhs + ":" + mms);

        // Types 2, 3 and 4 choose their own icons; any other type, including 1, falls back to the
        // bebron drawable.
        if (items.get(position).actType == 2) {
            viewHolder.icon.setImageResource(R.drawable.couche);
        } else if (items.get(position).actType == 3) {
            viewHolder.icon.setImageResource(R.drawable.sleep);
        } else if (items.get(position).actType == 4) {
            viewHolder.icon.setImageResource(R.drawable.douche);
        } else {
            viewHolder.icon.setImageResource(R.drawable.bebron);
        }


    }


    public ActivityViewHolder createViewHolder(ViewGroup parent, int itemType) {
        //inflate your layout and pass it to view holder
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_list_item, parent, false);
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches row views itself; the holder receives the adapter's list.
        ActivityViewHolder viewHolder = new ActivityViewHolder(inflatedView, items);
        // A new DAO is built from the inflated view's context for every holder, overwriting the
        // shared field.
        database = new BabyReportDao(inflatedView.getContext());
        Log.v("kml_htc", viewHolder.e() + "");
        return viewHolder;
    }

    /**
     * Removes list position pos before calling d(pos); in this adapter it runs after the database
     * delete has succeeded.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        d(pos);
    }    //remove the item from dataSet (ArrayList)

    // Tapping the row edits its time, a long press on the delete button removes the entry
    public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TimePickerDialog timePicker;
        TextView timeText;
        ImageButton deleteButton;
        LinearLayout layout;
        /**
         * Same list object as the adapter's, passed in by createViewHolder; onLongClick reads
         * entries through this field while the picker callback uses the outer field.
         */
        ArrayList<ActivityEntry> items;


        public ActivityViewHolder(View itemView, ArrayList<ActivityEntry> items) {
            super(itemView);

            this.items = items;
            layout = (LinearLayout) itemView.findViewById(R.id.llActItem);
            timeText = (TextView) itemView.findViewById(R.id.timeAct);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteAct);

            icon = (ImageView) itemView.findViewById(R.id.itemIcon);

            // Read once when the holder is built; it only seeds the picker's first time, and
            // onClick resets the picker to the entry's time before each show.
            final Calendar now = Calendar.getInstance();
            // One picker per holder, styled with R.style.datepicker and set to 24-hour mode by the
            // final true argument.
            timePicker = new TimePickerDialog(activity, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Date date = new Date();
                    String hourPad = hourOfDay < 10 ? "0" : "";
                    String minutePad = minute < 10 ? "0" : "";
                    Calendar today = Calendar.getInstance();
                    // The new time always gets today's date, whatever day the entry had; day and
                    // month stay unpadded while hour and minute are padded (hour 9, minute 7 gives
                    // "09:07"), and the dd pattern still reads a one-digit day because a dash
                    // follows it.
                    String s = today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR) + " " + hourPad + hourOfDay + ":" + minutePad + minute;
                    Log.v("kml_datetosave", s);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());


                    // Fallback if parsing fails: the current moment, which then passes the future
                    // check below.
                    long millis = Calendar.getInstance().getTimeInMillis();
                    try {
                        date = dateFormat.parse(s);
                        Log.v("kml_datetosave conv", date.toString());
                        millis = date.getTime();
                        Log.v("kml_datetosave millis", millis + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Times later than the current moment are refused with a toast; since the date
                    // is today, an entry can only move to an earlier time of the day or to now.
                    if (millis <= Calendar.getInstance().getTimeInMillis()) {
                        // The entry is located through e() when the time is confirmed, not when
                        // the dialog was opened.
                        int entryId = ActivityListAdapter.this.items.get(e()).id;
                        // Only a positive count of updated rows leads to reloading the entry and
                        // refreshing the row and fragment; otherwise the list stays as it was.
                        if (database.updateActivityDate(entryId, millis) > 0) {
                            ActivityEntry entry = database.getActivity(entryId);

                            updateActivity(ActivityListAdapter.this.items.get(e()).babyId, entryId, e(), entry);
                        }
                    } else {
                        Toast.makeText(activity, R.string.upcomingtime, Toast.LENGTH_SHORT).show();
                    }
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);


            // The delete button gets both a click and a long-click listener, the row layout only a
            // click listener.
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Delete button shows a hint; a row tap opens the time picker
            if (v.getId() == deleteButton.getId()) {
                Log.v("kml_delete", "position: " + e());
                Toast.makeText(v.getContext(), R.string.longclick_delete, Toast.LENGTH_SHORT).show();
            } else if (v.getId() == layout.getId()) {
                Log.v("kml_edit", "position: " + e());

                Calendar entryTime = Calendar.getInstance();
                // Preloads the picker with the entry's stored hour and minute, so confirming
                // without changes keeps that time but moves it to today.
                entryTime.setTimeInMillis(ActivityListAdapter.this.items.get(e()).timestamp);

                int hh = entryTime.get(Calendar.HOUR_OF_DAY);
                int mm = entryTime.get(Calendar.MINUTE);

                timePicker.updateTime(hh, mm);
                timePicker.show();

            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses on views other than the delete button return false, leaving the event
            // unconsumed.
            boolean ret = false;
            if (v.getId() == deleteButton.getId()) {
                Log.v("kml_delete", "id=" + e() + "  activitytype:" + activityType);
                try {
                    // The list entry stays in place unless the database reports at least one
                    // deleted row.
                    if (database.deleteActivity(items.get(e()).id) > 0) {

                        // Food and diaper fragments get the id while the entry is still in the
                        // list, because removeItem shifts the next entry into position e(); for
                        // bath the entry is removed first and the bar fragment redrawn afterwards.
                        if (activityType == 1) {
                            ((FoodFragment) fragment).refreshMarker(items.get(e()).id);
                            removeItem(e());

                        } else if (activityType == 2) {
                            Log.v("kml_dooo", "" + items.get(e()).id);

                            ((DiaperFragment) fragment).refreshDiaperMarker(items.get(e()).id);
                            removeItem(e());
                        } else if (activityType == 4) {
                            removeItem(e());
                            ((BathFragment) fragment).showBarFragment();
                        }


                    }
                } catch (Exception e) {
                    // Any exception in the delete path, such as an out-of-range index, is dropped
                    // here, and the press still counts as handled.
                    e.getMessage();
                }
                Log.v("kml_delete", "pos: " + e());
                ret = true;
            }

            return ret;
        }


    }

}
