/*
 * Opens the ClassEditActivity editor for one ClassBean through this subclass and expects a result
 * under REQUEST_CODE_EDIT, so the caller's result handler must check for that code. onCreate only
 * defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.ClassBean;
import app.schedule.classlist.ClassEditActivity;

public class ClassListEditView extends ClassEditActivity {
    public static void start(Activity activity, ClassBean classRecord) {
        Intent intent = new Intent(activity, ClassListEditView.class);
        Bundle b = new Bundle();
        // saveBean writes the record into the bundle that becomes the intent's extras.
        saveBean(b, classRecord);
        intent.putExtras(b);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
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
