package app.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tw.mat.cs.solvira.schedule.R;

import app.data.StripedAdapter;

/**
 * Renders each task style as a one-line row that shows its name in its own colors, after
 * StripedAdapter's selection styling is applied.
 */
public class TaskColorAdapter extends StripedAdapter<TaskColor> {
    public TaskColorAdapter(Context c, List<TaskColor> items) {
        super(c, items);
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        // Any failure while filling the row is printed, and the view is returned as it stands.
        try {
            TaskColor taskColor = (TaskColor)getItem(i);

            if (view == null)
                view = inflater.inflate(R.layout.mat_title_cell, null);

            selectedStyle(i, view);

            TextView vText = (TextView) view.findViewById(R.id.tvTitle);
            int bgColor = taskColor.getInt("bcolor");
            vText.setText(taskColor.getString("tasktype"));
            // On an opaque black background the stored font color is ignored and white is used;
            // any other background uses fcolor.
            vText.setTextColor(bgColor == 0xff000000 ? 0xffffffff : taskColor.getInt("fcolor"));
            vText.setBackgroundColor(bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
