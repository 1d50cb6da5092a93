package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.voucher.InvoiceActivity;

public class AccountEInvoiceView extends InvoiceActivity {
    /**
     * The caption and accountMode travel in the extras via saveState. No result is requested.
     */
    public static void start(Activity a, String caption, int accountMode) {
        Intent it = new Intent(a, AccountEInvoiceView.class);
        Bundle b = new Bundle();
        saveState(b,  caption, accountMode);
        it.putExtras(b);
        a.startActivity(it);
        return;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
