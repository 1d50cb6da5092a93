package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.report.chart.MonthPieActivity;

public class AccountReportView extends MonthPieActivity {
	/**
	 * The date, type id, mode and name travel in the extras via saveState. No result is requested.
	 */
	public static void start(Activity a, String date, int typeId, Integer mode, String name ) {
		Intent it = new Intent(a, AccountReportView.class);
		Bundle b = new Bundle();
		saveState(b,  date, typeId, mode, name);
		it.putExtras(b);
		a.startActivity(it);	
		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
}
