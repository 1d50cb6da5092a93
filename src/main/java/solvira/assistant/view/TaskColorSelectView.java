/*
 * Launch point for TaskColorPickActivity: startForResult opens it without extras under request
 * code 2011, which the caller's onActivityResult uses to recognise this screen's result.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.style.TaskColorPickActivity;

public class TaskColorSelectView extends TaskColorPickActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public static void startForResult(Activity act) {
		Intent intent = new Intent(act, TaskColorSelectView.class);
		act.startActivityForResult(intent, 2011);
	}

}
