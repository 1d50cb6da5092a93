package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.WorkTableActivity;

/**
 * show school work table
 */
public class SchoolWorkTableView extends WorkTableActivity {

	/**
	 * start activity
	 * @param a activity to do the calling
	 */
	public static void start(Activity a) {
		// Started with no extras. No result is requested, so nothing returns.
		Intent it = new Intent(a, SchoolWorkTableView.class);
		a.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
