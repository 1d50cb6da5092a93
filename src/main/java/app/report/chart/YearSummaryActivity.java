/*
 * Charts one year of income, expense and running surplus per month. onCreate configures the chart
 * built by the base class and adds the label row. The base onResume then keeps that row and calls
 * queryData through a ProgressTask, which adds one row per result row of the monthly query.
 */
package app.report.chart;

import android.database.Cursor;
import android.os.Bundle;

import app.data.SqlBuilder;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.voucher.AccountDatabase;
import app.voucher.VoucherDao;

import tw.mat.cs.solvira.schedule.R;

/**
 * Year summary report. Show year summary in an Activity environment.
 */
public class YearSummaryActivity extends BaseChartActivity {
    private int showYear = -1; // year to show

    /**
     * Opens the database.
     *
     * @return opened database
     */
    private AccountDatabase openDatabase() {
        // With no account the activity finishes and openAccountDb returns null, which queryData
        // checks.
        if (AppSettings.accountId == -1)
            finish();

        return AppSettings.openAccountDb(activity);
    }

    private void restoreState(Bundle savedState) {
        try {
            if (null == savedState) {
                return;
            }
            // Bundle.getInt gives 0 for a missing key, so a state without showYear sets the year
            // to 0, not -1.
            showYear = savedState.getInt("showYear");
        } catch (Exception ex) {
        }
    }

    protected static void saveState(Bundle savedState, int showYear) {
        savedState.putInt("showYear", showYear);
    }

    @Override
    public boolean queryData(String... params) {
            DatabaseHelperBase helper = openDatabase();
            if (null == helper)
                return false;

            Cursor cursor = VoucherDao.queryMonthlyTotals(helper.openWritableDb(), showYear);

            try {
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToPosition(-1);
                    // Running surplus across rows. outtotal comes negated from the query, so
                    // in/out pairs 100,-20 then 50,-30 give 80, then 100.
                    Float sum = 0.0f;
                    while (cursor.moveToNext()) {
                        Float in = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "intotal"));
                        Float out = Float.parseFloat(SqlBuilder.getStringColumn(cursor, "outtotal"));
                        sum += (in + out);
                        // Cells follow the label row order: surplus, income, expense.
                        double dataTable[] = new double[]{sum.floatValue(), in, out};
                        chart.addRow(SqlBuilder.getStringColumn(cursor, "itemdate"), dataTable);
                    }
                } else {
                    // With no monthly rows, a single zero row is added so the table still has data
                    // under the label row.
                    double dataTable[] = new double[]{0.0d, 0.0d, 0.0d};
                    chart.addRow(getString(R.string.month), dataTable);
                }
            } catch (Exception ex) {
            }
            // Also reached when parsing fails part way; rows added before the failure are kept and
            // true is still returned.
            if (null != cursor)
                cursor.close();

            helper.closeHelper();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Bundle state = savedState;
        if (state == null) {
            state = this.getIntent().getExtras();
        }
        restoreState(state);

        this.setTitle(showYear + " " + getString(R.string.accountYearSum));

        // One line series: the surplus column is drawn as a line, and income and expense as bars.
        chart.setSeriesCount(1);
        chart.setAxisTitles(getString(R.string.outitem) + "/" + getString(R.string.initem), "");
        String titles[] = new String[]{getString(R.string.date), getString(R.string.surplus), getString(R.string.initem), getString(R.string.outitem)};
        // Added here, after super.onCreate has created the chart and before the first onResume
        // records the script length as the label length.
        chart.addRow(titles);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        restoreState(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        saveState(savedState, showYear);
        super.onSaveInstanceState(savedState);
    }
} // YearSummaryActivity class
