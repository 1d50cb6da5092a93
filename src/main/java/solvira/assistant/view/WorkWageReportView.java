/*
 * Launch point for WorkWageReportActivity: start opens the report screen with no extras and
 * expects no result back from it.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.WorkWageReportActivity;

public class WorkWageReportView extends WorkWageReportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Activity act) {
        Intent intent = new Intent(act, WorkWageReportView.class);
        act.startActivity(intent);
    }
}
