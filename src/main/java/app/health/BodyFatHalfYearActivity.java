/*
 * Chart screen that plots half a year of body fat figures for one user and use type. The
 * parameters come from the launching intent's extras on first creation, or from the saved bundle
 * afterwards, under the keys that saveState writes. onCreate sets the title, the percent axis and
 * a six-label header. queryData reads rows through BodyFatDao.queryMonth with endDate and -6, adds
 * one dated row of five values per record, and widens the chart as the row count grows.
 */
package app.health;

import android.database.Cursor;
import android.os.Bundle;

import app.data.SqlBuilder;
import app.report.chart.BaseChartActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;

import tw.mat.cs.solvira.schedule.R;

public class BodyFatHalfYearActivity extends BaseChartActivity {
	private String endDate;
	private String userId;
	/**
	 * Starts at -1, but it becomes 0 when restoreState gets a bundle without this key, because
	 * Bundle.getInt returns 0 for a missing key.
	 */
	private int useType = -1;

	private SchedulerDatabase createDbHelper() {
		return new SchedulerDatabase(this);
	}

	private void restoreState(Bundle savedInstanceState) {
		// A null bundle leaves the fields unchanged; an exception partway through keeps the values
		// already read.
		if (savedInstanceState != null)
			try {
				endDate = savedInstanceState.getString("endDate");
				userId = savedInstanceState.getString("uId");
				useType = savedInstanceState.getInt("useType");
			} catch (Exception e) {
			}
	}

	protected static void saveState(Bundle savedInstanceState, String endDate, String userId, int useType) {
		savedInstanceState.putString("endDate", endDate);
		savedInstanceState.putString("uId", userId);
		savedInstanceState.putInt("useType", useType);
	}

	@Override
	public boolean queryData(String... strings) {
		DatabaseHelperBase dbHelper = createDbHelper();
		Cursor cursor = BodyFatDao.queryMonth(dbHelper.openWritableDb(), endDate, userId, useType, -6);
		int count = cursor != null ? cursor.getCount() : 0;
		// Row counts map to widths: 50 or more gives 790, 41 to 49 gives 660, 31 to 40 gives 530,
		// and fewer keeps the default.
		if (count >= 50)
			chart.setWidth(790);
		else if (count > 40)
			chart.setWidth(660);
		else if (count > 30)
			chart.setWidth(530);
		// A row with a value that fails to parse is left out; the rows after it are still drawn.
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// Moving to position -1 makes the first moveToNext read the first row.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					try {
						// The value order follows the header after the date: average fat, BMI,
						// then the BMI, Navy and YMCA estimates. A null column makes parseFloat
						// throw, and that row is skipped.
						double r[] = new double[5];
						r[0] = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "fatavg"));
						r[1] = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "bmi"));
						r[2] = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "fatbmi"));
						r[3] = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "fatnavy"));
						r[4] = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "fatymca"));
						chart.addRow(SqlBuilder.getStringColumn(cursor, "itemdate"), r);
					} catch (Exception e) {
					}
				}
			} else {
				// An empty result still gets one zero row, labelled with the date string, so the
				// chart has data to draw.
				double r[] = new double[5];
				r[0] = r[1] = r[2] = r[3] = r[4] = 0;
				chart.addRow(getString(R.string.date), r);
			}
		} catch (Exception e) {
		}
		// Cleanup sits outside the try, so the cursor and database are closed even after an error.
		if (cursor != null)
			cursor.close();
		dbHelper.closeHelper();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		restoreState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		setTitle(endDate + " " + getString(R.string.halfYear));
		chart.setAxisTitles(getString(R.string.bodyfat) + "(%)", "");
		chart.init(webView, this);
		String headers[] = { getString(R.string.date), getString(R.string.bodyfat) + getString(R.string.avg), getString(R.string.bmi), getString(R.string.fatBMI), getString(R.string.fatNavy), getString(R.string.fatYMCA) };
		chart.addRow(headers);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The keys written here are the ones restoreState reads back.
		saveState(savedInstanceState, endDate, userId, useType);
		super.onSaveInstanceState(savedInstanceState);
	}
}
