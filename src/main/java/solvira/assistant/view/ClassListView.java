package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.ClassListActivity;

public class ClassListView extends ClassListActivity {

    /**
     * start activity
     *
     * @param a activity to do the calling
     */
    public static void start(Activity a) {
        // Started with no extras. No result is requested, so nothing returns to the calling
        // activity.
        Intent it = new Intent(a, ClassListView.class);
        a.startActivity(it);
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
