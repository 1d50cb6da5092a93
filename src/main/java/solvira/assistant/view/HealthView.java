/*
 * Opens HealthListActivity through this subclass with no extras and no result requested; all
 * behaviour is inherited.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.HealthListActivity;

public class HealthView extends HealthListActivity {
	public static void start(Activity a) {
		Intent it = new Intent(a, HealthView.class);
		a.startActivity(it);
		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	
}
