/*
 * Opens HealthEditActivity for one HealthRecord through this subclass, storing the record in the
 * extras with saveRecord. The result returns under REQUEST_CODE_EDIT. onCreate only calls the
 * parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.HealthEditActivity;
import app.health.HealthRecord;

public class HealthEditView extends HealthEditActivity {

    public static void start(Activity activity, HealthRecord rec) {
        Intent it = new Intent(activity, HealthEditView.class);
        Bundle b = new Bundle();

        saveRecord(b, rec);

        it.putExtras(b);
        activity.startActivityForResult(it,REQUEST_CODE_EDIT);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
