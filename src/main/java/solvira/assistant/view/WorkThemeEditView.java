package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.main.classlist.WorkThemeEditActivity;

public class WorkThemeEditView extends WorkThemeEditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startForResult(Activity act) {
        Intent intent = new Intent(act, WorkThemeEditView.class);
        // No extras are passed; the caller gets the outcome in onActivityResult under
        // WorkThemeEditActivity.REQUEST_CODE.
        act.startActivityForResult(intent, WorkThemeEditActivity.REQUEST_CODE);
    }
}
