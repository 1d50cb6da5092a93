package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.ClassPickActivity;

public class ClassListSelectView extends ClassPickActivity {

    /**
     * start activity (class record picker)
     *
     * @param activity to do the calling
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ClassListSelectView.class);
        // No extras are sent. The caller receives the picked class record under REQUEST_CODE_PICK
        // in its result handler.
        activity.startActivityForResult(intent,  REQUEST_CODE_PICK);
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
