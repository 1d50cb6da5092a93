/*
 * Opens SessionManageActivity through this subclass with no extras. It waits for a result under
 * REQUEST_SESSION, which the caller's handler must match.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.lesson.SessionManageActivity;

public class SessionView extends SessionManageActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SessionView.class);
        activity.startActivityForResult(intent, REQUEST_SESSION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
