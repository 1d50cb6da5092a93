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
import app.voucher.VoucherDao;

import java.util.Calendar;

import tw.mat.cs.solvira.schedule.R;

/**
 * Activity to show pie chart by month.
 */
public class MonthPieActivity extends BannerActivity {
    /**
     * Report type codes, saved under "type" and dispatched by getCaption and onResume. The four
     * values must stay distinct.
     */
    public static int TYPE_CLASSIFY = 1; // group by classify
    public static int TYPE_PLACE = 2; // group by place
    public static int TYPE_CLASSIFY_SUB = 3; // group by sub classify
    public static int TYPE_CLASSIFY_DETAIL = 4; // group by detailed classification related to sub classify
    /**
     * This field is static, so every instance shares it and it outlives the activity. restoreState
     * overwrites it only when the bundle carries "typeid".
     */
    private static String subCaption = ""; // caption for TYPE_CLASSIFY_DETAIL
    private Activity activity; // activity
    private WebView webView; // web view
    private String date; // report date
    private String caption; // caption
    private Integer type; // type of the report, possible value:(TYPE_CLASSIFY, TYPE_PLACE, TYPE_CLASSIFY_SUB, TYPE_CLASSIFY_DETAIL)
    /**
     * Stays null unless the restored bundle contains "typeid". It filters the item-type query for
     * the sub and detail report types.
     */
    private Integer typeId = null; // detail type for TYPE_CLASSIFY_SUB
    protected Calendar calendar;

    PieChart chart = null;

    /**
     * Opens database.
     *
     * @return database accessor
     */
    private AccountDatabase openDatabase() {
        // An account id of -1 means no account: the activity finishes and null is returned, which
        // the query task checks.
        if (AppSettings.accountId == -1) {
            finish();
        }
        return AppSettings.openAccountDb(activity);
    }

    /**
     * Gets the caption for the report/chart.
     *
     * @param context android context
     * @param type    type of report
     * @return caption
     */
    public static String getCaption(Context context, int type) {
        if (type == TYPE_CLASSIFY) {
            return String.format(context.getString(R.string.month_pie), context.getString(R.string.classify));
        } else if (type == TYPE_PLACE) {
            return String.format(context.getString(R.string.month_pie), context.getString(R.string.place));
        } else if (type == TYPE_CLASSIFY_SUB) {
            return String.format(context.getString(R.string.month_pie), context.getString(R.string.classify_sub));
        } else if (type == TYPE_CLASSIFY_DETAIL) {
            // The detail caption falls back to the generic sub-classify label when no sub caption
            // was restored.
            String caption = context.getString(R.string.classify_sub);
            if (null != subCaption && subCaption.length() > 0) {
                caption = subCaption;
            }
            return String.format(context.getString(R.string.month_pie), context.getString(R.string.classify) + "-" + caption);
        } else {
            // An unknown type code gets a fixed placeholder caption instead of an exception.
            return "Error Caption";
        }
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
            // If the key is absent, getInt returns 0, which matches no TYPE_ constant.
            type = state.getInt("type");
            date = state.getString("date");
            // typeId and the sub caption travel together. A bundle without "typeid" leaves both
            // unchanged.
            if (state.containsKey("typeid")) {
                typeId = state.getInt("typeid");
                subCaption = state.getString("typeCaption");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the state.
     *
     * @param state        bundle to save
     * @param reportDate   report date
     * @param type         type
     * @param typeId       detail type/category
     * @param typeCaption  caption string for the detail type/category
     */
    protected static void saveState(Bundle state, String reportDate, int type, Integer typeId, String typeCaption) {
        // These keys must match the ones read in restoreState. The caption is written only when
        // there is a type id.
        state.putInt("type", type);
        state.putString("date", reportDate);
        if (null != typeId) {
            state.putInt("typeid", typeId);
            state.putString("typeCaption", typeCaption);
        }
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

        // A saved instance state takes precedence over the launching intent's extras. Both use the
        // key layout of saveState.
        Bundle state = savedInstanceState;
        if (state == null) {
            state = this.getIntent().getExtras();
        }
        restoreState(state);
        // type is an Integer, so restoreState must have set it before it is unboxed here.
        caption = getCaption(this.activity, type);

        webView = (WebView) findViewById(R.id.wvReport);
        // date must have at least seven characters, because its first seven prefix the chart
        // title.
        chart = new PieChart(date.substring(0, 7) + " " + caption, "400px", "100%");
        chart.init(webView, this);

        // calendar fixes the month whose range clause the queries in onResume use.
        calendar = DateUtil.parseDate(date);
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
     * Called when resuming activity. Queries the data and loads the chart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rows from an earlier resume are dropped. The label row must come first, because
        // arrayToDataTable reads the first row as column labels.
        chart.script.setLength(0);
        chart.addRow(getString(R.string.classify), getString(R.string.money));

        new ProgressTask(activity, new BooleanTask() {
            @Override
            public Boolean run(String... parameters) {
                DatabaseHelperBase helper = openDatabase();
                if (null == helper)
                    return false;

                Cursor cursor = null;
                // Only the four type codes select a query. Any other type leaves cursor null and
                // adds no rows.
                if (type == TYPE_CLASSIFY) {
                    cursor = VoucherDao.queryExpenseByType(helper.openWritableDb(), VoucherDao.monthRangeClause(calendar));
                } else if (type == TYPE_PLACE) {
                    cursor = VoucherDao.queryExpenseByPlace(helper.openWritableDb(), VoucherDao.monthRangeClause(calendar));
                } else if (type == TYPE_CLASSIFY_SUB || type == TYPE_CLASSIFY_DETAIL) {
                    // The sub and detail types share one query, filtered by typeId.
                    cursor = VoucherDao.queryExpenseBySubType(helper.openWritableDb(), VoucherDao.monthRangeClause(calendar), typeId);
                }
                try {
                    if (null != cursor && cursor.getCount() > 0) {
                        // Rewinds before the loop so the first moveToNext lands on row 0.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // itemsum is read as text and parsed as an int. A non-integer value
                            // throws, and the catch ends the loop.
                            chart.addRow(SqlBuilder.getStringColumn(cursor, "itemname"), Integer.parseInt(SqlBuilder.getStringColumn(cursor, "itemsum")));
                        }
                    }
                } catch (Exception ex) {
                }
                // The cursor and helper are closed after the catch, so they are released even when
                // parsing fails.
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
     * Called when saving state. Saves the date, type and detail type.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The static subCaption is saved as the type caption, so detail reports restore their
        // label.
        saveState(savedInstanceState, this.date, this.type, this.typeId, this.subCaption);
        super.onSaveInstanceState(savedInstanceState);
    }

} // MonthPieActivity class
