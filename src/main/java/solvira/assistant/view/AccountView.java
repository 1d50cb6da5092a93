/*
 * Launches AccountActivity through this subclass, packing id, title and mode into the extras with
 * saveState. No result is requested, and onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.voucher.AccountActivity;

public class AccountView extends AccountActivity {
	/**
	 * START ACTIVITY
	 * @param a activity
	 */
	public static void start(Activity a, int id, String title, int mode) {

 		Intent it = new Intent(a, AccountView.class);
 		Bundle b = new Bundle();
 		saveState(b, id, title,  mode);
 		it.putExtras(b);
 		a.startActivity(it);
 		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
