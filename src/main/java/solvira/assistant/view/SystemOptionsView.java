/*
 * Opens the OptionsActivity screen through this subclass; start launches it with no extras and
 * expects no result, and onCreate calls ViewHelper.init before the superclass builds the screen.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.OptionsActivity;

public class SystemOptionsView extends OptionsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewHelper.init(this);
        super.onCreate(savedInstanceState);
    }
	public static void start(Activity act) {
		Intent intent = new Intent(act, SystemOptionsView.class);
		act.startActivity(intent);
	}	
}
