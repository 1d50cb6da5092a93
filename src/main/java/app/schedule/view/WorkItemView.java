/*
 * Icon row for a WorkRecord: the start time from its class bean's stime, the record's back colour,
 * its caption as title and its notes as optional sub-text, with a fixed work-schedule icon.
 */
package app.schedule.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.schedule.classlist.WorkRecord;

import tw.mat.cs.solvira.schedule.R;

public class WorkItemView extends IconItemView {

    private WorkRecord workItem;

    public WorkItemView(final Context context, WorkRecord workItem) {
        super(context);
        setWorkItem(workItem);
        // The icon is set after the fields are filled and is the same drawable for every record.
        setIcon(R.drawable.ic_ws_24dp);
    }

    public void setWorkItem(WorkRecord workItem) {
        this.workItem = workItem;

        TextView textView = (TextView) rootView.findViewById(R.id.tvTime);
        textView.setText(workItem.getClassBean().getString("stime"));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ivStateColor);
        imageView.setBackgroundColor(workItem.getBackColor());
        // Unlike ScheduleItemView, this does not check hideKey, so a record marked as a repeat
        // still shows its caption.
        titleView.setText(workItem.getCaption());

        String detail = workItem.getString("notes");
        // Null or empty notes hide the sub-text with GONE.
        if (detail != null && detail.length() > 0) {
            subTextView.setText(detail);
            subTextView.setVisibility(View.VISIBLE);
        } else
            subTextView.setVisibility(View.GONE);
    }

    public WorkRecord getWorkItem() {
        return workItem;
    }
}
