/*
 * Groups activity entries into day sections, with each day's dd/MM/yyyy text as a header and each
 * entry's HH:mm as a row. d() walks the records once, adds a header whenever the day text differs
 * from the previous record's, adds a time text for every record, and caches both lists. e(int)
 * counts the records whose day text matches a header and caches that count. Headers and rows read
 * these lists by index, so d() must run before any bind. Colour and icon come from the type of the
 * first record and apply to every header and row.
 */
package com.sn.babyreport.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.sn.babyreport.R;
import com.sn.babyreport.model.ActivityEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyReportAdapter extends a_2 {

    /**
     * One header text per run of consecutive same-day records, in record order.
     */
    private List<String> dates = new ArrayList<String>();
    private List<String> times = new ArrayList<>();
    private ArrayList<ActivityEntry> records;
    private Activity activity;
    private boolean summaryComputed = false;
    /**
     * Taken from the first record only; it stays 0 for an empty list, which falls to the colorBlue
     * and bebron defaults.
     */
    int firstEventType = 0;

    public DailyReportAdapter(ArrayList<ActivityEntry> records, Activity activity) {
        this.records = records;
        this.activity = activity;
        if (records.size() > 0)
            firstEventType = records.get(0).actType;
    }

    /**
     * Cached return value of d().
     */
    int dayCount = 0;
    /**
     * Per-day counts, sized by d(); a slot of 0 means not yet counted, so e(int) needs d() to have
     * run first.
     */
    int dayCounts[];

    @Override
    public int a(int section, int relativePosition, int absolutePosition) {
        return super.a(section, relativePosition, absolutePosition);
    }

    @Override
    public ReportViewHolder a(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int section, int relativePosition, int absolutePosition) {
        bindItem((ReportViewHolder) holder, section, relativePosition, absolutePosition);
    }

    @Override
    public void c(RecyclerView.w holder, int section) {
        bindHeader((ReportViewHolder) holder, section);
    }

    public void bindHeader(ReportViewHolder holder, int section) {
        // section indexes dates, so d() must already have run and filled it.
        holder.timeText.setText(dates.get(section));
        // Types 2, 3 and 4 each pick their own header colour, and any other type gets colorBlue.
        if (firstEventType == 2) {
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.colorCouche));
        } else if (firstEventType == 3) {
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.colorSleep));
        } else if (firstEventType == 4) {
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.colorDouche));
        } else {
            holder.timeText.setTextColor(activity.getResources().getColor(R.color.colorBlue));
        }
    }

    public void bindItem(ReportViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // absolutePosition indexes the flat times list, which holds one entry per record in record order.
        holder.timeText.setText(times.get(absolutePosition));
        if (firstEventType == 2) {
            holder.icon.setImageResource(R.drawable.couche);
        } else if (firstEventType == 3) {
            holder.icon.setImageResource(R.drawable.sleep);
        } else if (firstEventType == 4) {
            holder.icon.setImageResource(R.drawable.douche);
        } else {
            holder.icon.setImageResource(R.drawable.bebron);
        }
    }

    public ReportViewHolder inflateHolder(ViewGroup parent, int viewType) {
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
        ReportViewHolder pvh = new ReportViewHolder(view);
        return pvh;
    }

    // Builds the day headers and the time texts once, then returns the cached day count
    @Override
    public int d() {
        if (!summaryComputed) {
            Calendar c = Calendar.getInstance();
            int count = 0;
            String date = "";
            String time = "";
            String h;
            String m;
            String timeday;

            // For records at 3 March 09:00, 3 March 14:30 and 4 March 08:15, dates becomes
            // "03/03/YYYY" and "04/03/YYYY", times gets three entries, and d() returns 2.
            for (int i = 0; i < records.size(); i++) {
                c.setTimeInMillis(records.get(i).timestamp);
                timeday = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : "" + c.get(Calendar.DAY_OF_MONTH);
                timeday += "/" + ((c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : "" + (c.get(Calendar.MONTH) + 1));
                // Only a year below 10 would be padded; ordinary years print in full.
                timeday += "/" + (c.get(Calendar.YEAR) < 10 ? "0" + c.get(Calendar.YEAR) : "" + c.get(Calendar.YEAR));
                if (!date.equals(timeday)) {
                    date = timeday;
                    dates.add(date);
                    count++;
                }
                int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                h = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                m = minute < 10 ? "0" + minute : minute + "";
                time = h + ":" + m;
                times.add(time);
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
        // A zero slot is recounted over all records by rebuilding each record's day text and
        // comparing it with the header text at index i.
        if (dayCounts[i] == 0) {
            Calendar c = Calendar.getInstance();
            int count = 0;
            Log.v("kml_size", records.size() + "");
            for (int j = 0; j < records.size(); j++) {
                Log.v("kml_slow", i + ">>>>" + j + ">>>" + dayCounts[i]);
                c.setTimeInMillis(records.get(j).timestamp);
                String timeday = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : "" + c.get(Calendar.DAY_OF_MONTH);
                timeday += "/" + ((c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : "" + (c.get(Calendar.MONTH) + 1));
                timeday += "/" + (c.get(Calendar.YEAR) < 10 ? "0" + c.get(Calendar.YEAR) : "" + c.get(Calendar.YEAR));
                if (dates.get(i).equals(timeday)) {
                    count++;
                }
            }
            // With the example above, e(0) stores and returns 2 and e(1) returns 1.
            dayCounts[i] = count;
            return count;
        } else {
            Log.v("kml_slow", i + ">>>>>>>>>>>>>>>>" + dayCounts[i]);
            return dayCounts[i];
        }
    }

    static class ReportViewHolder extends RecyclerView.w {

        final TextView timeText;
        ImageView icon;

        ReportViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.timeAct);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);

        }

    }
}
