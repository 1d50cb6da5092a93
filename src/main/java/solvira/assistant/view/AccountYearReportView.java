/*
 * Opens YearSummaryActivity through this subclass, passing the year in the extras via saveState
 * and requesting no result. onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.report.chart.YearSummaryActivity;

public class AccountYearReportView extends YearSummaryActivity {
	public static void start(Activity a, int year ) {
		Intent it = new Intent(a, AccountYearReportView.class);
		Bundle b = new Bundle();
		saveState(b, year);
		it.putExtras(b);
		a.startActivity(it);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
	}
}
