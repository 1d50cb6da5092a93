package app.report.chart;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.data.SqlBuilder;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.util.BooleanTask;
import app.util.ProgressTask;
import app.voucher.AccountDatabase;
import app.voucher.SubTypeDao;

import tw.mat.cs.solvira.schedule.R;

/**
 * Activity to show diagram of the budget.
 */
public class BudgetSummaryActivity extends BannerActivity {
    private Activity activity; // activity
    private WebView webView; // web view
    private String date; // report date
    private String caption; // caption
    ColumnChart chart = null;

    /**
     * Opens database.
     *
     * @return database accessor
     */
    private AccountDatabase openDatabase() {
        // With no account the activity finishes and openAccountDb returns null, which the query
        // task checks.
        if (AppSettings.accountId == -1)
            finish();
        return AppSettings.openAccountDb(activity);
    }

    /**
     * Gets the caption for the report/chart.
     *
     * @param context android context
     * @return caption
     */
    public static String getCaption(Context context) {
        // The context is not used; every call returns the same fixed caption.
        return "預算支出表";
    }

    /**
     * Restores the state.
     *
     * @param state state to restore
     */
    private void restoreState(Bundle state) {
        try {
            if (null == state) {
                return;
            }
            // Only the date is kept in state. It supplies the title prefix.
            date = state.getString("date");
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the state.
     *
     * @param state      bundle to save
     * @param reportDate report date
     */
    protected static void saveState(Bundle state, String reportDate) {
        state.putString("date", reportDate);
    }

    /**
     * Called when creating activity. Restores the state, show related controls and load the chart.
     *
     * @param savedInstanceState saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        activity = this;

        // A saved instance state takes precedence over the launching intent's extras.
        Bundle state = savedInstanceState;
        if (state == null) {
            state = this.getIntent().getExtras();
        }
        restoreState(state);
        caption = getCaption(this.activity);

        webView = (WebView) findViewById(R.id.wvReport);
        // date must have at least seven characters, because its first seven prefix the chart
        // title.
        chart = new ColumnChart(date.substring(0, 7) + " " + caption, "400px", "100%");
        chart.init(webView, this);

        DateUtil.parseDate(date);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.adFrame);
        attachContent(viewGroup);
        new AdLoader().load(this, adView, contentLayout);
    }

    /**
     * Called when restoring state.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Called when resuming activity. Queries the budgets and loads the chart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rows from an earlier resume are dropped. The label row comes first: the category column
        // label, then the two series labels.
        chart.script.setLength(0);
        String[] col = new String[]{activity.getString(R.string.budget), activity.getString(R.string.outitem)};
        chart.addRow(getString(R.string.classify), col);

        new ProgressTask(activity, new BooleanTask() {
            @Override
            public Boolean run(String... parameters) {
                DatabaseHelperBase helper = openDatabase();
                if (null == helper)
                    return false;
                Cursor cursor = null;
                try {
                    // The query sits inside the try, so a failing query still reaches the close
                    // calls below.
                    cursor = SubTypeDao.queryWithTypeTitle(helper.openWritableDb());
                    if (null != cursor && cursor.getCount() > 0) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // Both values are parsed as int and widened to long. A non-integer
                            // value throws, and the catch ends the loop.
                            long[] val = new long[]{Integer.parseInt(SqlBuilder.getStringColumn(cursor, "balance")), Integer.parseInt(SqlBuilder.getStringColumn(cursor, "budget"))};
                            chart.addRow(SqlBuilder.getStringColumn(cursor, "title"), val);
                        }
                    }
                } catch (Exception ex) {
                }
                // The cursor and helper are closed after the catch, so they are released on every
                // path.
                if (null != cursor)
                    cursor.close();

                helper.closeHelper();
                return true;
            }
        },new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only message code 9999 draws, which happens after run has added the rows.
                if (message.what == ProgressTask.SUCCESS) {
                    chart.draw();
                }
            }
        });
    }

    /**
     * Called when saving state. Saves the date.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key must match the one read in restoreState.
        saveState(savedInstanceState, this.date);
        super.onSaveInstanceState(savedInstanceState);
    }

} // BudgetSummaryActivity class
