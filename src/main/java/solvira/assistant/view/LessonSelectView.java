/*
 * Opens LessonPickerActivity through this subclass with no extras, waiting for a result under
 * REQUEST_CODE_PICK that the caller's result handler must check for. onCreate only calls the
 * parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.LessonPickerActivity;

public class LessonSelectView extends LessonPickerActivity {

    public static void start(Activity a) {
        Intent it = new Intent(a, LessonSelectView.class);
        a.startActivityForResult(it, REQUEST_CODE_PICK);
    }

    /**
     * on activity create
     * @param savedInstanceState saved parameters, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
