package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.panels.LunarActivity;

/**
 * Adds nothing. All behavior comes from LunarActivity.
 */
public class LunarView extends LunarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens LunarActivity through this subclass with no extras and no result expected.
     */
    public static void start(Activity act) {
        act.startActivity(new Intent(act, LunarView.class));
    }
}
