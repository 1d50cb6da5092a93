package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.voucher.TypeManageActivity;

public class AccountTypeView  extends TypeManageActivity {

    /**
     * Places: state 1.
     * @param a Activity
     */
    public static void startPlaces(Activity a) {
        Intent it = new Intent(a, AccountTypeView.class);
        Bundle b = new Bundle();
        saveState(b, 1, false);
        it.putExtras(b);
        a.startActivityForResult(it, REQUEST_CODE_PLACE);
        return;
    }
    /**
     * Select mode (accounts) is state 2. The caller picks the request code, so its result handler
     * can tell which field the pick is for.
     */
    public static void startSelect(Activity a, int requestCode) {
        Intent it = new Intent(a, AccountTypeView.class);
        Bundle b = new Bundle();
        saveState(b, 2, false);
        it.putExtras(b);
        a.startActivityForResult(it, requestCode);
        return;
    }
    /**
     * Base mode is state 0, the only one passing true.
     */
    public static void startBase(Activity a) {

        Intent it = new Intent(a, AccountTypeView.class);
        Bundle b = new Bundle();
        saveState(b, 0, true);

        it.putExtras(b);
        a.startActivityForResult(it, REQUEST_CODE_BASE);
        return;
    }
    /**
     * Accounts: select mode under REQUEST_CODE_ACCOUNT.
     */
    public static void startAccounts(Activity a) {
        AccountTypeView.startSelect(a, REQUEST_CODE_ACCOUNT);
    }
    /**
     * ON CREATE EVENT
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
