/*
 * Opens the TimelineActivity chart for a given list of tasks, passing the tasks as intent extras
 * and expecting no result.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.report.chart.TimelineActivity;
import app.style.Task;

import java.util.List;

public class TaskReportView extends TimelineActivity {
    public TaskReportView() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startReport(Activity act, List<Task> tasks) {
        Intent intent = new Intent(act, TaskReportView.class);
        Bundle extra = new Bundle();
        // saveItems must fill the Bundle before putExtras, because putExtras copies the entries
        // present at the time of the call.
        TimelineActivity.saveItems(extra, tasks);
        intent.putExtras(extra);
        act.startActivity(intent);
    }
}
