package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.style.ScheduleActivity;

/**
 * Launch target for ScheduleActivity; start opens it with no extras and expects no result.
 */
public class TaskView extends ScheduleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	public static void start(Activity act) {
		Intent intent = new Intent(act, TaskView.class);
		act.startActivity(intent);
	}
}
