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
		startEditorWithNote(act, item, null);
	}

	/**
	 * Either item or caption may be null: startEditor passes no caption and startEditorWithTitle
	 * passes no item. The result arrives under TaskEditActivity.defaultRequestCode.
	 */
	public static void startEditorWithNote(Activity act, Task item, String caption) {
		Intent intent = new Intent(act, TaskEditView.class);
		Bundle extra = new Bundle();
		saveState(extra, item, caption);
		intent.putExtras(extra);
		act.startActivityForResult(intent, TaskEditActivity.defaultRequestCode);
	}

	public static void startEditorWithTitle(Activity act, String caption) {
		startEditorWithNote(act, null, caption);
	}

}
