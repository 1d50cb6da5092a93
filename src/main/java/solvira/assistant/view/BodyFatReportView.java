/*
 * Opens BodyFatHalfYearActivity through this subclass without requesting a result. It differs from
 * BodyFatReportView1 only in its parent class and in which parent's saveState fills the extras.
 * onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.BodyFatHalfYearActivity;

public class BodyFatReportView  extends BodyFatHalfYearActivity{
    public static void start(Activity a, String endDate, String userId, int useType) {
        Intent it = new Intent(a,  BodyFatReportView.class);
        Bundle b = new Bundle();
        // The endDate, userId and useType travel in the extras via BodyFatHalfYearActivity.saveState.
        BodyFatHalfYearActivity.saveState(b,  endDate, userId, useType);
        it.putExtras(b);
        a.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
