package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.health.BodyFatEditActivity;
import app.health.BodyFatItem;

public class BodyFatEditView extends BodyFatEditActivity {
    public static void start(Activity activity ,
                             BodyFatItem rec) {
        Intent it = new Intent(activity, BodyFatEditView.class);
        Bundle b = new Bundle();

        saveRecordState(b, rec);

        it.putExtras(b);

        // The result returns under the request code REQUEST_EDIT. The caller's result handler has
        // to match that value.
        activity.startActivityForResult(it, REQUEST_EDIT);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
