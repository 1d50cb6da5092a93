/*
 * Fills an icon row from a TimetableCell: the start time from its session, a colour strip, the
 * lesson's sname as title and the cell's cellps text as sub-text. The schedule builder sets
 * hideKey on a cell whose caption repeats the previous row, and setSchedule then shows an empty
 * title.
 */
package app.schedule.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.schedule.lesson.TimetableCell;

import tw.mat.cs.solvira.schedule.R;

public class ScheduleItemView extends IconItemView {

    private TimetableCell schedule;

    public ScheduleItemView(final Context context, TimetableCell schedule) {
        super(context);
        setSchedule(schedule);
    }

    public void setSchedule(TimetableCell schedule) {
        this.schedule = schedule;

        ((TextView) rootView.findViewById(R.id.tvTime)).setText(schedule.getSession().getString("starttime"));

        ImageView imvStateColor = (ImageView) rootView.findViewById(R.id.ivStateColor);
        imvStateColor.setBackgroundColor(schedule.getBackgroundColor());

        // Only the presence of the key matters; its value is never read.
        if (!schedule.getValues().containsKey(ItemKeys.hideKey))
            titleView.setText(schedule.getLesson().getString("sname"));
        else
            titleView.setText("");

        String detail = schedule.getString("cellps");
        // A null or empty cellps hides the sub-text with GONE, so it takes no space in the row.
        if (detail != null && detail.length() > 0) {
            subTextView.setText(detail);
            subTextView.setVisibility(View.VISIBLE);
        } else
            subTextView.setVisibility(View.GONE);
    }

    public TimetableCell getSchedule() {
        return schedule;
    }
}
