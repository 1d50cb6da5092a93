/*
 * Lets the user pick a start and an end date, then sums wage and hour figures from the schedule
 * database over that range and shows the totals and an hourly average. onCreate fills both date
 * fields with today's date, attaches a picker to each, wires the calculate button and clears the
 * results. Opening either picker clears the results again. The button runs calculateTotals, which
 * queries through WageQuery into the records list, closes the cursor and helper, then adds up each
 * record.
 */
package app.schedule.classlist;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.data.DataBean;
import app.util.DialogUtils;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import tw.mat.cs.solvira.schedule.R;

// 日期區間勞動場所報酬計算
public class WorkWageReportActivity extends BannerActivity {
    private Activity activity;
    private EditText startDateEdit;
    private EditText endDateEdit;

    /**
     * Reused by every calculation and cleared first, so repeated presses do not count earlier rows
     * twice.
     */
    private List<WageSummary> records = new ArrayList<>();

    // 計算記錄區間總時數與工資
    private void calculateTotals() {
        String startdate = startDateEdit.getText().toString();
        String enddate = endDateEdit.getText().toString();
        // Only empty text is rejected here. Non-empty strings go to the query as they are.
        if (startdate.length() == 0 || enddate.length() == 0) {
            DialogUtils.showShortToastResId(activity, R.string.requireDate);
            return;
        }

        records.clear();
        DatabaseHelperBase helper = new SchedulerDatabase(activity);
        Cursor c = WageQuery.queryWageReport(helper.openWritableDb(), startdate, enddate);
        WageQuery.readWageSummaries(records, c);
        // Closed only when non-null, once readWageSummaries has returned. After this point the
        // totals come only from records.
        if (c != null) c.close();
        helper.closeHelper();

        int wage = 0, overtimewage = 0;
        float workhour = 0f, overtimehour = 0f;
        for (int i = 0; i < records.size(); i++) {
            DataBean r = records.get(i);
            wage += r.getInt("wage");
            overtimewage += r.getInt("overtimewage");
            workhour += r.getFloat("workhour");
            overtimehour += r.getFloat("overtimehour");
        }

        TextView textView = (TextView) findViewById(R.id.tvTotalWage);
        // Example: wage 20000 and overtimewage 3000 give 23000.0, which is shown as 23,000 using
        // the default locale's grouping separator.
        float totalwage = wage + overtimewage;
        textView.setText(String.format("%1$,d", Math.round(totalwage)));
        textView = (TextView) findViewById(R.id.tvTotalHour);
        float totalhour = workhour + overtimehour;
        textView.setText(String.format("%1$,.1f", totalhour));
        textView = (TextView) findViewById(R.id.tvAvgHourWage);
        // With 23000 and 160.5 hours this is about 143.3, which rounds to 143. With no matching
        // rows, 0f/0f is NaN and Math.round returns 0.
        float avghourwage = totalwage / totalhour;
        textView.setText(String.format("%1$,d", Math.round(avghourwage)));
        ((EditText) findViewById(R.id.tietWage)).setText(String.valueOf(wage));
        ((EditText) findViewById(R.id.tietOvertimeWage)).setText(String.valueOf(overtimewage));
        ((EditText) findViewById(R.id.tietWorkHour)).setText(String.valueOf(workhour));
        ((EditText) findViewById(R.id.tietOvertimeHour)).setText(String.valueOf(overtimehour));
    }

    /**
     * Puts "?" in the three totals and 0 in the four component fields, the state shown before any
     * calculation.
     */
    private void resetResults() {
        ((TextView) findViewById(R.id.tvTotalWage)).setText("?");
        ((TextView) findViewById(R.id.tvTotalHour)).setText("?");
        ((TextView) findViewById(R.id.tvAvgHourWage)).setText("?");

        ((EditText) findViewById(R.id.tietWage)).setText("0");
        ((EditText) findViewById(R.id.tietOvertimeWage)).setText("0");
        ((EditText) findViewById(R.id.tietWorkHour)).setText("0");
        ((EditText) findViewById(R.id.tietOvertimeHour)).setText("0");
    }

    private void attachDatePicker(EditText datePickerEdit) {
        datePickerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetResults();
                // v is the EditText this listener was attached to, so the picker writes into that
                // same field.
                new DateTimePicker(activity, (EditText) v, 0).onClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mat_workwage_report);
        setTitle(getString(R.string.caleWage));

        startDateEdit = (EditText) findViewById(R.id.tietSDate);
        startDateEdit.setText(DateUtil.formatDate(new Date()));
        attachDatePicker(startDateEdit);

        endDateEdit = (EditText) findViewById(R.id.tietEDate);
        endDateEdit.setText(DateUtil.formatDate(new Date()));
        attachDatePicker(endDateEdit);

        // 計算薪資與時數 Btn
        Button btnCale = (Button) findViewById(R.id.btnCale);
        btnCale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateTotals();
            }
        });
        resetResults();
    }
}
