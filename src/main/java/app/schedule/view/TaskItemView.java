/*
 * Row for one Task: a colour strip, the title, a time-range detail with an optional note, reminder
 * and repeat flags, and an icon bitmap loaded from a file when that file exists. The constructor
 * inflates mat_task_item, looks up the widgets and calls setTask, which fills everything. getTask
 * hands the task to the click handler in TaskSectionBuilder.
 */
package app.schedule.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.schedule.AppSettings;
import app.style.Task;

import java.io.File;

import tw.mat.cs.solvira.schedule.R;

public class TaskItemView extends BaseItemView {

    protected TextView titleView, subTextView;
    protected ImageView iconView;
    protected Task task;

    public TaskItemView(final Context context, Task task) {
        super(context, R.layout.mat_task_item);

        this.titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        this.subTextView = (TextView) rootView.findViewById(R.id.tvSubText);
        this.iconView = (ImageView) rootView.findViewById(R.id.ivIcon);
        setTask(task);
    }

    /**
     * setTask does not call this; it loads a vector drawable into ivIcon using the view's own
     * theme.
     */
    public void setIcon(int resId) {
        final Resources resources = iconView.getResources();
        final Resources.Theme theme = iconView.getContext().getTheme();
        iconView.setImageDrawable(VectorDrawableCompat.create(resources, resId, theme));
    }

    public void setTask(Task task) {
        this.task = task;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ivStateColor);
        imageView.setBackgroundColor(task.getBackgroundColor());
        titleView.setText(task.getString("title"));

        String detail = "";
        // A same-day task shows "stime ~ etime". Otherwise the first five characters of edate are
        // dropped, and the rest goes between stime and a parenthesised etime: "stime ~ <edate from
        // index 5>(etime)". An edate shorter than five characters makes substring throw.
        if (task.getString("sdate").equals(task.getString("edate")))
            detail = String.format("%1$s ~ %2$s", task.getString("stime"), task.getString("etime"));
        else
            detail = String.format("%1$s ~ %2$s(%3$s)",
                    task.getString("stime"),
                    task.getString("edate").substring(5),
                    task.getString("etime"));

        // note
        String note = task.getString("note");
        // A non-empty note is appended on its own line; an empty note adds nothing.
        if (note.length() > 0)
            detail += String.format("\n%1$s", note);

        // detail always holds at least the time range at this point, so in practice the sub-text
        // is shown.
        if (detail != null && detail.length() > 0) {
            subTextView.setText(detail);
            subTextView.setVisibility(View.VISIBLE);
        } else
            subTextView.setVisibility(View.GONE);

        // flags
        setReminderVisible(task.getInt("reminder") > 0);
        setRepeatVisible(task.getInt("cyclemode") > 0);

        // icon
        int iconId = task.getInt("icon");
        // When no file exists for the icon id, ivTaskIcon keeps whatever the layout gives it.
        String iconFile = AppSettings.iconFile(context, iconId);
        File file = new File(iconFile);
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            ((ImageView) rootView.findViewById(R.id.ivTaskIcon)).setImageBitmap(bmp);
        }
    }

    public void setReminderVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the flag icon's space reserved when it is hidden.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ((ImageView) rootView.findViewById(R.id.ivReminder)).setVisibility(visibility);
    }

    public void setRepeatVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ((ImageView) rootView.findViewById(R.id.ivRepeat)).setVisibility(visibility);
    }

    public Task getTask() {
        return task;
    }
}
