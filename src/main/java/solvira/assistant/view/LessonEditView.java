/*
 * Opens LessonEditActivity for one LessonBean through this subclass, storing the lesson in the
 * extras with saveLessonState. It expects a result under REQUEST_CODE_EDIT, which the caller must
 * match. onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.LessonBean;
import app.schedule.lesson.LessonEditActivity;

public class LessonEditView extends LessonEditActivity {
     public static void start(Activity a, LessonBean item) {

           Intent it = new Intent(a, LessonEditView.class);
           Bundle b = new Bundle();
           saveLessonState(b, item);
           it.putExtras(b);
           a.startActivityForResult(it, REQUEST_CODE_EDIT);
           return;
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
