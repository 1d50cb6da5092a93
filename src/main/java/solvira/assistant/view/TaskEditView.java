package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.style.Task;
import app.style.TaskEditActivity;

public class TaskEditView extends TaskEditActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void startEditor(Activity act, Task item) {
		startEditorWithDate(act, item, null);
	}

	/**
	 * Either item or initDate may be null: startEditor passes no initDate and startEditorOnDate
	 * passes no item. The result arrives under TaskEditActivity.defaultRequestCode.
	 */
	public static void startEditorWithDate(Activity act, Task item, String initDate) {
		Intent intent = new Intent(act, TaskEditView.class);
		Bundle extra = new Bundle();
		saveState(extra, item, initDate);
		intent.putExtras(extra);
		act.startActivityForResult(intent, TaskEditActivity.defaultRequestCode);
	}

	public static void startEditorOnDate(Activity act, String initDate) {
		startEditorWithDate(act, null, initDate);
	}

}
