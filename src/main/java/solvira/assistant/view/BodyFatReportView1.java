package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.BloodPressureHalfYearActivity;

public class BodyFatReportView1  extends BloodPressureHalfYearActivity {

    public static void start(Activity a, String begin, String end, int mode) {
        Intent it = new Intent(a,  BodyFatReportView1.class);
        Bundle b = new Bundle();
        // The begin, end and mode travel in the extras via BloodPressureHalfYearActivity.saveState.
        BloodPressureHalfYearActivity.saveState(b,  begin, end, mode);
        it.putExtras(b);
        a.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
