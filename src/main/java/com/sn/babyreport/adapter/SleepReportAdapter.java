/*
 * Groups sleep entries into day sections by their start day, with dd/MM/yyyy headers and one row
 * per sleep. d() walks the records once, adds a header whenever the start day text changes, builds
 * each row's text from the start, the end and the duration, or "Sleeping..." when there is no end,
 * and caches both lists. e(int) counts the records that share a header's day and caches the count.
 * Binds read the cached lists by index, so d() must run first. Every header uses the sleep colour
 * and every row the sleep icon.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.sn.babyreport.R;
import com.sn.babyreport.model.SleepEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.a.a.j;
import org.a.a.p;

public class SleepReportAdapter extends a_2 {

    /**
     * One header text per run of consecutive records that start on the same day, in record order.
     */
    private List<String> dates = new ArrayList<String>();
    private List<String> times = new ArrayList<>();
    /**
     * Read only by d() and e(int); rows are bound from the texts cached in times.
     */
    private ArrayList<SleepEntry> records;
    private Activity activity;
    private boolean summaryComputed = false;

    public SleepReportAdapter(ArrayList<SleepEntry> records, Activity activity) {
        this.records = records;
        this.activity = activity;
    }

    /**
     * Cached return value of d().
     */
    int dayCount = 0;
    /**
     * Per-day counts, sized by d(); a 0 slot means not yet counted, so e(int) needs d() to have
     * run first.
     */
    int dayCounts[];

    @Override
    public int a(int section, int relativePosition, int absolutePosition) {
        return super.a(section, relativePosition, absolutePosition);
    }

    @Override
    public SleepViewHolder a(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int section, int relativePosition, int absolutePosition) {
        bindItem((SleepViewHolder) holder, section, relativePosition, absolutePosition);
    }

    @Override
    public void c(RecyclerView.w holder, int section) {
        bindHeader((SleepViewHolder) holder, section);
    }

    public void bindHeader(SleepViewHolder holder, int section) {
        // section indexes dates, so d() must already have run and filled it.
        holder.timeText.setText(dates.get(section));
        holder.timeText.setTextColor(activity.getResources().getColor(R.color.colorSleep));
    }

    public void bindItem(SleepViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // times holds one entry per record, in record order, and absolutePosition indexes it.
        holder.timeText.setText(times.get(absolutePosition));
        holder.icon.setImageResource(R.drawable.sleep);
    }

    public SleepViewHolder inflateHolder(ViewGroup parent, int viewType) {
        int layout = 0;
        // The two fixed view types each get their own layout, and any other value gets the bold
        // main layout.
        switch (viewType) {
            case -1:
                layout = R.layout.report_list_item;
                break;
            case -2:
                layout = R.layout.list_item_header;
                break;
            default:
                layout = R.layout.list_item_main_bold;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SleepViewHolder(view);
    }

    // Builds the day headers and the sleep texts once, then returns the cached day count
    @Override
    public int d() {
        if (!summaryComputed) {
            Calendar c = Calendar.getInstance();
            int count = 0;
            String date = "";
            for (int i = 0; i < records.size(); i++) {
                // Sections are keyed on the start time, so a sleep that ends after midnight stays
                // under the day it started.
                c.setTimeInMillis(records.get(i).startTime);
                String hourString;
                String minuteString;
                String timeday = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : "" + c.get(Calendar.DAY_OF_MONTH);
                timeday += "/" + ((c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : "" + (c.get(Calendar.MONTH) + 1));
                timeday += "/" + (c.get(Calendar.YEAR) < 10 ? "0" + c.get(Calendar.YEAR) : "" + c.get(Calendar.YEAR));
                // A new header is added only when the day differs from the previous record's, so
                // records from 3 March 21:00 and 3 March 23:30 share one section.
                if (!date.equals(timeday)) {
                    date = timeday;
                    dates.add(date);
                    count++;
                }


                int hours = c.get(Calendar.HOUR_OF_DAY);
                int minutes = c.get(Calendar.MINUTE);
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
                // Start text, e.g. "21:00" for a sleep begun at 9 pm.
                String rowText = hourString + ":" + minuteString;

                // An endTime of 0 marks a sleep with no end yet, which gets the fixed
                // "Sleeping..." text instead of an end time and duration.
                if (records.get(i).endTime != 0) {
                    Calendar c2 = Calendar.getInstance();
                    c2.setTimeInMillis(records.get(i).endTime);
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

                    // For a start at 21:00 and an end at 06:30 the row now reads "21:00 >> 06:30".
                    rowText += " >> " + hourString2 + ":" + minuteString2;

                    org.a.a.b_2 start = new org.a.a.b_2(records.get(i).startTime);

                    org.a.a.b_2 end = new org.a.a.b_2(records.get(i).endTime);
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
                    // The duration parts are zero-padded like the clock times, so single digits
                    // show as "0n" inside the brackets.
                    rowText += " (" + durationHoursString + ":" + durationMinutesString + ")";
                } else {
                    rowText += " Sleeping...";
                }
                // One text per record, so the list's index matches the record's index, and
                // bindItem reads it by absolutePosition.
                times.add(rowText);
            }
            // From here on, calls return dayCount without reading records again.
            summaryComputed = true;
            dayCount = count;
            dayCounts = new int[dayCount];
            return count;
        } else
            return dayCount;

    }

    // Number of entries on the given day, cached after the first count
    @Override
    public int e(int i) {
        // A zero slot is recounted over all records by rebuilding each record's start day text and
        // comparing it with the header text at index i.
        if (dayCounts[i] == 0) {
            Calendar c = Calendar.getInstance();
            int count = 0;
            for (int j = 0; j < records.size(); j++) {
                c.setTimeInMillis(records.get(j).startTime);
                String timeday = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : "" + c.get(Calendar.DAY_OF_MONTH);
                timeday += "/" + ((c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : "" + (c.get(Calendar.MONTH) + 1));
                timeday += "/" + (c.get(Calendar.YEAR) < 10 ? "0" + c.get(Calendar.YEAR) : "" + c.get(Calendar.YEAR));
                if (dates.get(i).equals(timeday)) {
                    count++;
                }
            }
            // With records starting on 3 March twice and 4 March once, e(0) stores 2 and e(1)
            // stores 1.
            dayCounts[i] = count;
            return count;
        } else {
            return dayCounts[i];
        }
    }

    static class SleepViewHolder extends RecyclerView.w {

        final TextView timeText;
        ImageView icon;

        SleepViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.timeAct);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);

        }

    }
}
