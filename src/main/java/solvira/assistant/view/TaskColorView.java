/*
 * Launch point for TaskColorActivity: start opens the screen with no extras and expects no result
 * back from it.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.style.TaskColorActivity;

public class TaskColorView extends TaskColorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public static void start(Activity act) {
		Intent intent = new Intent(act, TaskColorView.class);
		act.startActivity(intent);
	}

}
