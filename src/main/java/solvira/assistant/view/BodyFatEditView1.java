/*
 * Starts the BloodPressureEditActivity screen through this subclass, handing it a BodyFatItem and
 * waiting for its result. Apart from its parent class, it follows the same pattern as
 * BodyFatEditView. onCreate adds nothing to the parent's setup.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.BloodPressureEditActivity;
import app.health.BodyFatItem;

public class BodyFatEditView1 extends BloodPressureEditActivity {

    public static void start(Activity activity ,
                             BodyFatItem rec) {
        Intent it = new Intent(activity, BodyFatEditView1.class);
        Bundle b = new Bundle();

        saveRecordState(b, rec);

        it.putExtras(b);

        // The BodyFatItem travels via saveRecordState. The result returns under request code
        // REQUEST_EDIT.
        activity.startActivityForResult(it, REQUEST_EDIT);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
