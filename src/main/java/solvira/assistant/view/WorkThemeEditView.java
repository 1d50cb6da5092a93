package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.classlist.ThemeEditActivity;

public class WorkThemeEditView extends ThemeEditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startForResult(Activity act) {
        Intent intent = new Intent(act, WorkThemeEditView.class);
        // No extras are passed; the caller gets the outcome in onActivityResult under
        // ThemeEditActivity.themeRequestCode.
        act.startActivityForResult(intent, ThemeEditActivity.themeRequestCode);
    }
}
