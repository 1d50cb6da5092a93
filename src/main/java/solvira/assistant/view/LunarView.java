package solvira.assistant.view;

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
}
