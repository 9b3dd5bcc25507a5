/*
 * Shows a list of sleep entries, with each row giving its start time, its end time and the elapsed
 * hours and minutes, or a still-sleeping label when no end is set. Tapping a row opens a
 * start-time picker, and a valid start opens an end-time picker. The end picker's listener writes
 * both times through the DAO, reads the entry back and swaps it into the list. A long press on the
 * delete button passes the entry's id to deleteSleep and drops the row when that returns more than
 * 0. The adapter and its holders share the records list and the DAO field, which is only set once
 * a holder has been inflated.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.support.v4.a.i;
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
import com.sn.babyreport.sleep.SleepFragment;
import com.sn.babyreport.model.SleepEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.a.a.j;
import org.a.a.p;

public class ActivityListAdapter2 extends RecyclerView.a_2 {

    /**
     * The same list object is handed to every holder built in inflateHolder, and replaceRecord and
     * removeRecord change it by position.
     */
    private ArrayList<SleepEntry> records;
    private Activity activity;
    /**
     * Cast to SleepFragment on each edit and each delete, so a listener of any other type fails
     * only at that moment.
     */
    private i listener;
    /**
     * Assigned in inflateHolder, so it stays null until the first holder is built; the pickers and
     * clicks of all holders read it from here.
     */
    private BabyReportDao database;

    public ActivityListAdapter2(ArrayList<SleepEntry> records, Activity activity, i listener) {
        this.records = records;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int a() {
        // A null list counts as empty instead of failing.
        return records == null ? 0 : records.size();
    }

    @Override
    public ActivityViewHolder a(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    /**
     * babyId is unused. The entry is replaced in place and the row refreshed, then the listener
     * is told. The listener must be a SleepFragment or the cast throws.
     */
    public void replaceRecord(int babyId, int sleepId, int pos, SleepEntry entry) {
        records.set(pos, entry);
        c(pos);
        ((SleepFragment) listener).updateTimeline(sleepId * -2);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        bindItem((ActivityViewHolder) holder, position);
    }

    public void bindItem(ActivityViewHolder holder, int position) {

        // Midnight at the start of the current day in the default time zone, used as the cutoff
        // for adding the day and month to the row.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);


        // The start time is split into zero-padded hour and minute, so 7:05 gives "07" and "05".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(records.get(position).startTime);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        String hourString;
        String minuteString;
        if (hours < 10) {
            hourString = "0" + hours;
        } else {
            hourString = "" + hours;
        }

        if (minutes < 10) {
            minuteString = "0" + minutes;
        } else {
            minuteString = "" + minutes;
        }

        // Stays empty for entries that start today, so their row shows only times.
        String fullDateString = "";

        // Entries from before today also show their day and month
        if (records.get(position).startTime < today.getTimeInMillis()) {
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;
            String dayString;
            String monthString;
            if (day < 10) {
                dayString = "0" + day;
            } else {
                dayString = "" + day;
            }

            if (month < 10) {
                monthString = "0" + month;
            } else {
                monthString = "" + month;
            }
            // For 3 March this gives "03/03 ", which is put in front of the clock time.
            fullDateString = dayString + "/" + monthString + " ";
        }
        String finalString = fullDateString + hourString + ":" + minuteString;

        // An endTime of 0 marks a sleep with no end yet, which gets the sleeping_now text instead
        // of an end time and duration.
        if (records.get(position).endTime != 0) {
            Calendar c2 = Calendar.getInstance();
            Log.v("kml_df", records.get(position).endTime + "");
            c2.setTimeInMillis(records.get(position).endTime);
            int hours2 = c2.get(Calendar.HOUR_OF_DAY);
            int minutes2 = c2.get(Calendar.MINUTE);
            String hourString2;
            String minuteString2;
            if (hours2 < 10) {
                hourString2 = "0" + hours2;
            } else {
                hourString2 = "" + hours2;
            }

            if (minutes2 < 10) {
                minuteString2 = "0" + minutes2;
            } else {
                minuteString2 = "" + minutes2;
            }

            // For a start at 22:40 and an end at 06:15 the text is now "22:40 >> 06:15".
            finalString += " >> " + hourString2 + ":" + minuteString2;

            org.a.a.b_2 start = new org.a.a.b_2(records.get(position).startTime);

            org.a.a.b_2 end = new org.a.a.b_2(records.get(position).endTime);
            j duration = j.a(start, end);
            int durationHours = duration.c();


            p durationMinutes = p.a(new org.a.a.b_2(start).c(durationHours), end);
            String durationMinutesString;
            if (durationMinutes.c() < 10) {
                durationMinutesString = "0" + durationMinutes.c();
            } else {
                durationMinutesString = "" + durationMinutes.c();
            }

            String durationHoursString;
            if (durationHours < 10) {
                durationHoursString = "0" + durationHours;
            } else {
                durationHoursString = "" + durationHours;
            }
            // Both duration parts are zero-padded like the clock times, so single digits show as
            // "0n" inside the brackets.
            finalString += " (" + durationHoursString + ":" + durationMinutesString + ")";

        } else {
            finalString += " " + activity.getResources().getString(R.string.sleeping_now);
        }

        holder.timeText.setText(finalString);
        // Every row gets the sleep icon, whatever the entry.
        holder.icon.setImageResource(R.drawable.sleep);
    }

    public ActivityViewHolder inflateHolder(ViewGroup parent, int viewType) {

        // The view is not attached to the parent here (false), since RecyclerView adds the row
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_list_item, parent, false);
        ActivityViewHolder holder = new ActivityViewHolder(view, records);
        // A new DAO is made on every inflate and replaces the field, so all holders end up sharing
        // the latest one.
        database = new BabyReportDao(view.getContext());
        return holder;
    }

    /**
     * pos must be a current index into records; entries after it shift down by one.
     */
    public void removeRecord(int pos) {
        records.remove(pos);
        d(pos);
    }

    /**
     * Row holder with its own pair of time pickers; the start picker leads into the end picker,
     * and only the end picker writes to the database.
     */
    public class ActivityViewHolder extends RecyclerView.w implements View.OnClickListener, View.OnLongClickListener {


        LinearLayout row;
        TextView timeText;
        /**
         * startMillis and endMillis begin at the holder's creation time and then keep the last
         * start and end picked; the end picker reads startMillis, so it must follow the start
         * picker.
         */
        long startMillis = Calendar.getInstance().getTimeInMillis();
        long endMillis = Calendar.getInstance().getTimeInMillis();
        /**
         * The same list the adapter holds, passed in from inflateHolder.
         */
        ArrayList<SleepEntry> records;
        ImageButton deleteButton;
        ImageView icon;
        TimePickerDialog startPicker;
        TimePickerDialog endPicker;


        public ActivityViewHolder(View itemView, final ArrayList<SleepEntry> records) {
            super(itemView);
            this.records = records;
            row = (LinearLayout) itemView.findViewById(R.id.llActItem);
            timeText = (TextView) itemView.findViewById(R.id.timeAct);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteAct);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);

            // Captured once, when the holder is built, only for the pickers' first times. A new
            // start takes the entry's start day, and a new end the new start's day.
            final Calendar now = Calendar.getInstance();
            startPicker = new TimePickerDialog(activity, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The picked hour and minute are joined to the day, month and year of the
                    // entry's start, e.g. 7:05 on 3 March gives "3-3-YYYY 07:05", which is then
                    // parsed back into millis.
                    String hourPad = hourOfDay < 10 ? "0" : "";
                    String minutePad = minute < 10 ? "0" : "";
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(ActivityListAdapter2.this.records.get(e()).startTime);
                    String time = "" + day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1)
                            + "-" + day.get(Calendar.YEAR) + " " + hourPad + hourOfDay + ":" + minutePad + minute;
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                    Date date = new Date();
                    try {
                        date = df.parse(time);
                        startMillis = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A start later than now is refused with a toast, and the end picker never
                    // opens.
                    if (startMillis <= Calendar.getInstance().getTimeInMillis()) {
                        endPicker.show();
                    } else {
                        Toast.makeText(activity, R.string.upcomingtime, Toast.LENGTH_SHORT).show();
                    }

                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            startPicker.setTitle(R.string.startHour);

            endPicker = new TimePickerDialog(activity, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String hourPad = hourOfDay < 10 ? "0" : "";
                    String minutePad = minute < 10 ? "0" : "";
                    Calendar day = Calendar.getInstance();
                    // The end is first placed on the same day as the start just chosen.
                    day.setTimeInMillis(startMillis);
                    String time = "" + day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1)
                            + "-" + day.get(Calendar.YEAR) + " " + hourPad + hourOfDay + ":" + minutePad + minute;
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                    Date date = new Date();
                    try {
                        date = df.parse(time);
                        endMillis = date.getTime();
                        // An end time before the start time is a wake-up on the next day.
                        if (endMillis < startMillis) {
                            // For a start at 22:40 and a picked 06:15, the end moves from 06:15 on
                            // the start's day to 06:15 on the next day.
                            day.setTime(date);
                            day.add(Calendar.DAY_OF_MONTH, 1);
                            endMillis = day.getTimeInMillis();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The end is checked against the current time, after being put after the
                    // chosen start.
                    if (endMillis <= Calendar.getInstance().getTimeInMillis()) {
                        int pos = e();
                        // The sleep's id is the key used both for the database update and for reading the
                        // entry back.
                        int itemId = ActivityListAdapter2.this.records.get(pos).id;
                        // Only a result above 0 leads to reading the entry back; otherwise the
                        // list stays as it was and no message is shown.
                        long res = database.updateSleep(itemId, startMillis, endMillis);
                        if (res > 0) {
                            SleepEntry entry = database.getSleep(itemId);
                            // The entry read back from the DAO replaces the old one at the same
                            // position.
                            replaceRecord(ActivityListAdapter2.this.records.get(pos).babyId, itemId, pos, entry);
                        }
                    } else {
                        Toast.makeText(activity, R.string.upcomingtime, Toast.LENGTH_SHORT).show();
                    }

                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
            endPicker.setTitle(R.string.wakeup);

            // The delete button gets both listeners: a plain click only shows a hint, while the
            // long press deletes.
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
            row.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (view.getId() == deleteButton.getId()) {
                Log.v("kml_delete", "position: " + e());
                Toast.makeText(view.getContext(), R.string.longclick_delete, Toast.LENGTH_SHORT).show();
            } else if (view.getId() == row.getId()) {
                Log.v("kml_edit", "position: " + e());
                // While the baby is marked as sleeping, the row at position 0 is treated as the
                // running sleep and cannot be edited.
                if (database.isSleeping(ActivityListAdapter2.this.records.get(e()).babyId) && e() == 0) {
                    Toast.makeText(view.getContext(), R.string.waitwakeup, Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calStart = Calendar.getInstance();
                    calStart.setTimeInMillis(ActivityListAdapter2.this.records.get(e()).startTime);
                    // Both pickers are preset from the entry's own times before showing; only the
                    // start picker is opened here, and the end picker follows from its listener.
                    startPicker.updateTime(calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE));
                    Calendar calEnd = Calendar.getInstance();
                    calEnd.setTimeInMillis(ActivityListAdapter2.this.records.get(e()).endTime);
                    endPicker.updateTime(calEnd.get(Calendar.HOUR_OF_DAY), calEnd.get(Calendar.MINUTE));
                    startPicker.show();
                }

            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == deleteButton.getId()) {
                Log.v("kml_delete", "id=" + e());
                // The same guard as for editing: the first row cannot be deleted while the baby is
                // marked as sleeping.
                if (database.isSleeping(records.get(e()).babyId) && e() == 0) {
                    Toast.makeText(view.getContext(), R.string.cantdelete, Toast.LENGTH_SHORT).show();
                } else {
                    long res = 0;
                    try {
                        res = database.deleteSleep(records.get(e()).id);
                        if (res > 0) {
                            ((SleepFragment) listener).updateTimeline(records.get(e()).id);
                            removeRecord(e());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }
                Log.v("kml_delete", "pos: " + e());
                // Returning true consumes the long press; long presses on other views return
                // false.
                return true;
            }
            return false;
        }
    }

}
