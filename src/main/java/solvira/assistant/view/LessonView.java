/*
 * Opens LessonListActivity through this subclass without extras or a result request.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.LessonListActivity;

public class LessonView extends LessonListActivity {
    public static void start(Activity a) {
        Intent it = new Intent(a, LessonView.class);
        a.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike in Help, ViewHelper.init runs here before the parent's onCreate, not after a
        // layout is set.
        ViewHelper.init(this);
        super.onCreate(savedInstanceState);
    }
}
