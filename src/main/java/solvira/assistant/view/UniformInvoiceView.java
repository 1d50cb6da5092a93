/*
 * Launch point for InvoiceActivity: start opens the screen with no extras and expects no result
 * back from it.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.panels.InvoiceActivity;

public class UniformInvoiceView extends InvoiceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	public static void start(Activity act) {
		Intent intent = new Intent(act, UniformInvoiceView.class);
		act.startActivity(intent);
	}
}
