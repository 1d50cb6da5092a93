package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.report.chart.MonthPieActivity;

public class AccountReportView extends MonthPieActivity {
	/**
	 * The date, type, type id and type caption travel in the extras via saveState. No result is requested.
	 */
	public static void start(Activity a, String date, int type, Integer typeId, String typeCaption ) {
		Intent it = new Intent(a, AccountReportView.class);
		Bundle b = new Bundle();
		saveState(b,  date, type, typeId, typeCaption);
		it.putExtras(b);
		a.startActivity(it);	
		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
}
