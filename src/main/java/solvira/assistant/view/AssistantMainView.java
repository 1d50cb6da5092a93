/*
 * Activity that the reminder notifications open when tapped; it inherits all behaviour from
 * MainActivity.
 */
package solvira.assistant.view;

import android.os.Bundle;

import app.core.MainActivity;

public class AssistantMainView extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
