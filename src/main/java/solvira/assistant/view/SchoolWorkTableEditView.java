package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.CellEditActivity;
import app.schedule.lesson.TimetableCell;

/**
 * edit school work table cell
 */
public class SchoolWorkTableEditView extends CellEditActivity {
    /**
     * start activity
     *
     * @param activity   activity to do the calling
     * @param cell the go-to-be-modified cell
     */
    public static void start(Activity activity, TimetableCell cell) {
        Intent it = new Intent(activity, SchoolWorkTableEditView.class);
        Bundle b = new Bundle();
        // The cell travels in the extras via saveRecord. The edited cell returns under
        // REQUEST_EDIT, which the caller's result handler must match.
        saveRecord(b, cell);
        it.putExtras(b);
        activity.startActivityForResult(it,REQUEST_EDIT);
        return;
    }

    /**
     * on activity create
     *
     * @param savedInstanceState saved parameters, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
