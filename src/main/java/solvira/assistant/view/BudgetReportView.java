/*
 * Opens BudgetSummaryActivity through this subclass with the given date stored in the extras by
 * saveState. No result is requested, and onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.report.chart.BudgetSummaryActivity;

public class BudgetReportView extends BudgetSummaryActivity {
	public static void start(Activity a,  String date) {
		Intent it = new Intent(a, BudgetReportView.class);
		Bundle b = new Bundle();
		saveState(b,  date);
		it.putExtras(b);
		a.startActivity(it);	
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	
}
