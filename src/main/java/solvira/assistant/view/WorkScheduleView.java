/*
 * Launch point for WorkScheduleActivity: start opens the screen with no extras and expects no
 * result back from it.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.WorkScheduleActivity;

public class WorkScheduleView extends WorkScheduleActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public static void start(Activity act) {
        Intent intent = new Intent(act, WorkScheduleView.class);
        act.startActivity(intent);
    }
}
