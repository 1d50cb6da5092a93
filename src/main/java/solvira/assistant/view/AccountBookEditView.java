/*
 * Opens AccountBookEditActivity through this subclass, with the record packed into the extras by
 * saveAccount. The caller gets a result under AccountBookEditActivity.requestCode and must match
 * that value. onCreate only defers to the parent.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.accountbook.AccountBook;
import app.accountbook.AccountBookEditActivity;

public class AccountBookEditView extends AccountBookEditActivity {

    public static void start(Activity a,  AccountBook record) {

        Intent it = new Intent(a, AccountBookEditView.class);
        Bundle b = new Bundle();

        saveAccount(b, record);
        it.putExtras(b);


        a.startActivityForResult(it, AccountBookEditActivity.requestCode);

        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
