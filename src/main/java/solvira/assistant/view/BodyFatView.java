package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.HealthHomeActivity;

public class BodyFatView extends HealthHomeActivity {

    /**
     * The userId and useType travel in the extras via saveState. No result is requested.
     */
    public static void start(Activity a, String userId,int useType) {
        Intent it = new Intent(a,  BodyFatView.class);
        Bundle b = new Bundle();
        HealthHomeActivity.saveState(b,  userId, useType);
        it.putExtras(b);
        a.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
