/*
 * Opens AccountBookListActivity through this subclass with an intent that carries no extras and
 * asks for no result. onCreate only hands the saved state to the parent, so all behaviour is
 * inherited.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.accountbook.AccountBookListActivity;

public class AccountBookView extends AccountBookListActivity {
    /**
     * START ACTIVITY
     *
     * @param activity the activity start this
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountBookView.class));
    }

    /**
     * on activity created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
