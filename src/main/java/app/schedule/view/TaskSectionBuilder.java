/*
 * Loads today's tasks when constructed and, if any exist, appends a header titled task_title with
 * a count badge, followed by one TaskItemView per task. Each row opens the task editor for its
 * task. With no tasks nothing is added, and the constructor ignores the boolean that addTasks
 * returns.
 */
package app.schedule.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.style.Task;
import app.style.TaskDb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solvira.assistant.view.TaskEditView;

import tw.mat.cs.solvira.schedule.R;

/**
 * Builds the task section for the given day
 */
public class TaskSectionBuilder {

    LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private Activity activity;

    public TaskSectionBuilder(final Activity context, LinearLayout baseItems) {
        this.activity = context;
        // now() is the only day passed in, so this section shows the current date.
        Calendar sDay = DateUtil.now();
        addTasks(baseItems, context.getString(R.string.task_title), sDay);
    }

    private boolean addTasks(LinearLayout baseItems, String title, Calendar sDay) {
        List<Task> items = new ArrayList<>();
        DatabaseHelperBase db = new SchedulerDatabase(activity);
        // Rows are added in the order fillList returns them; nothing here sorts them.
        Cursor cursor = TaskDb.queryDayUnsorted(db.openWritableDb(), sDay);
        TaskDb.fillList(items, cursor);
        if (cursor != null)
            cursor.close();
        // The cursor and the database helper are released before any view is built.
        db.closeHelper();

        int count = items.size();
        if (count == 0)
            return false;
        else {
            // Unlike the note section, this header starts expanded.
            SectionHeaderView sectionView = new SectionHeaderView(activity);
            sectionView.setTitle(title);
            sectionView.setCount(items.size());
            baseItems.addView(sectionView.getView(), layoutParams);
            LinearLayout baseItemsTS = sectionView.getDetailLayout();

            for (int i = 0; i < items.size(); i++) {
                // The row is final so that the click listener captures its own item and opens that
                // row's task.
                final TaskItemView item = new TaskItemView(activity, items.get(i));
                baseItemsTS.addView(item.getView(), layoutParams);
                item.getRootLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.applySelectableBackground();

                        TaskEditView.startEditor(activity, item.getTask());
                    }
                });
            }
            return true;
        }
    }
}
