/*
 * Starts IconActivity through this subclass for a result under the fixed request code 1700, which
 * the caller's result handler must match. onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.schedule.IconActivity;

public class IconListView  extends  IconActivity{

    public static void start(Activity a) {
        Intent it = new Intent(a, IconListView.class);
        a.startActivityForResult(it, 1700);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
