/*
 * Starts the work-record editor from an Activity or a Fragment. Both starters pass the record
 * through putRecord with an offset and ask for a result under
 * WorkScheduleEditActivity.REQUEST_EDIT.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import app.schedule.classlist.WorkRecord;
import app.main.classlist.WorkScheduleEditActivity;

public class WorkScheduleEditView extends WorkScheduleEditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startEditForResult(Activity act, WorkRecord work) {
        Intent intent = new Intent(act, WorkScheduleEditView.class);
        Bundle extra = new Bundle();
        // An Activity caller always passes offset 0; only startEditFrom lets the caller choose the
        // offset.
        putRecord(extra, work, 0);
        intent.putExtras(extra);
        act.startActivityForResult(intent, WorkScheduleEditActivity.REQUEST_EDIT);
    }

    public static void startEditFrom(Fragment launcher, WorkRecord work, int offset) {
        // The fragment must be attached, because getContext supplies the context for the Intent.
        Intent intent = new Intent(launcher.getContext(), WorkScheduleEditView.class);
        Bundle extra = new Bundle();
        putRecord(extra, work, offset);
        intent.putExtras(extra);
        // Launching through the Fragment delivers the result to the fragment's own
        // onActivityResult.
        launcher.startActivityForResult(intent, WorkScheduleEditActivity.REQUEST_EDIT);
    }
}
