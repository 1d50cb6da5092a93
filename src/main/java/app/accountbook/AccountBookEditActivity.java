/*
 * Edits one account book's title, mode flag and ps, and for an existing book it also deletes the
 * book or changes its password. The book arrives as a Bundle, either in the launching intent or in
 * the saved state, and onSaveInstanceState writes the same layout back so a restart keeps it. Each
 * button opens the scheduler database, calls AccountBookDb, closes the helper and returns
 * RESULT_OK to the caller on success.
 */
package app.accountbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.core.BannerActivity;
import app.schedule.AccountDatabase;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DialogUtils;
import app.util.FileUtils;

import tw.mat.cs.solvira.schedule.R;

public class AccountBookEditActivity extends BannerActivity {
    public static int requestCode = 1400;
    private Activity activity = null;
    private EditText titleEdit;
    private EditText psEdit;
    private CheckBox modeCheck;
    private AccountBook account = null;

    /*
    使用的資料
    title
    accountmode
    ps
    */
    private boolean isNewAccount() {
        // Both a missing book and an _id of -1 count as new, which hides the delete and password
        // buttons and makes save build a fresh AccountBook(-1).
        return ((account == null) || (account.getInt("_id") == -1));
    }

    private void fillFields() {
        if (account == null) return;
        titleEdit.setText(account.getString("title"));
        psEdit.setText(account.getString("ps"));
        // accountmode is stored as 0 or 1, and any positive value checks the box.
        modeCheck.setChecked(account.getInt("accountmode") > 0);
    }

    private void loadAccount(Bundle bundle) {
        try {
            // A bundle without a book yields null from fromBundle, which then counts as a new
            // account; an exception leaves the previous account in place.
            this.account = (bundle != null) ? AccountBook.fromBundle(bundle) : null;
        } catch (Exception ex) {
        }
    }

    protected static void saveAccount(Bundle bundle, AccountBook account) {
        if (account != null) {
            account.saveTo(bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mat_accountbook_edit);
        this.setTitle(getString(R.string.accountbook_title) + getString(R.string.edit));
        // Saved state takes priority, so the book written by onSaveInstanceState wins over the one
        // the screen was started with.
        loadAccount(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        titleEdit = (EditText) findViewById(R.id.tietTitle);
        psEdit = (EditText) findViewById(R.id.tietPS);
        modeCheck = (CheckBox) findViewById(R.id.accountMode);
        final Button btnSet = (Button) findViewById(R.id.btnSet);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelperBase helper = null;
                try {
                    helper = new SchedulerDatabase(activity);
                    // A new book gets _id -1 here, so saveAccount takes the insert path and
                    // checkDuplicate excludes no row.
                    if (isNewAccount()) {
                        account = new AccountBook(-1);
                    }
                    account.put("title", titleEdit.getText().toString().trim());
                    account.put("accountmode", (modeCheck.isChecked() ? 1 : 0));
                    account.put("ps", psEdit.getText().toString().trim());
                    // The empty-title and duplicate checks run before saving; on an error message
                    // the helper is closed and the screen stays open for correction.
                    String errormsg = AccountBookDb.checkDuplicate(helper.openWritableDb(), account);
                    if (errormsg != null) {
                        DialogUtils.showShortToast(AccountBookEditActivity.this, errormsg);
                        helper.closeHelper();
                        return;
                    }
                    Boolean ok = AccountBookDb.saveAccount(helper.openWritableDb(), account);

                    helper.closeHelper();
                    if (ok) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        DialogUtils.showShortToast(activity, activity.getString(R.string.process_error));
                    }

                } catch (Exception ex) {
                    if (helper != null) {
                        helper.closeHelper();
                    }
                }
            }
        });
        // 刪除按鈕
        final Button btnDel = (Button) findViewById(R.id.btnDel);
        // Delete and password change need an existing row, so both are hidden for a new book;
        // visibility is set once from the account loaded above.
        if (isNewAccount()) btnDel.setVisibility(View.GONE);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewAccount()) {
                    return;
                }
                // 舊的內容詢問後動作
                DialogUtils.showConfirm(activity, activity.getString(R.string.del_check)
                        + activity.getString(R.string.accountbook_del), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            DatabaseHelperBase helper = new SchedulerDatabase(activity);
                            Boolean ok = AccountBookDb.deleteAccount(helper.openWritableDb(), account);
                            helper.closeHelper();
                            if (ok) {
                                String path = AppSettings.getMainAccountDbPath(activity);
                                // An empty main account database path is replaced by the path
                                // resetDatabase returns. The book's own database file, named by
                                // the account_db format and its _id, is then deleted along with
                                // its journal file.
                                if (path.length()==0) path = new AccountDatabase(activity).resetDatabase();
                                String dbname = String.format(getString(R.string.account_db), account.getInt("_id"));
                                FileUtils.delete(path + dbname);
                                FileUtils.delete(path + dbname + "-journal");
                            }
                            // The result is OK and the screen closes even when the delete returned
                            // false, so the list reloads either way.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        });
        // 變更密碼
        final Button btnPasswd = (Button) findViewById(R.id.btnPasswd);
        if (isNewAccount()) btnPasswd.setVisibility(View.GONE);
        btnPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showInputBox(activity, 0, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String text) {
                        try {
                            DatabaseHelperBase helper = new SchedulerDatabase(activity);
                            // The input is trimmed, so a blank entry clears the password in
                            // changePassword, which also updates passwd and passwd1 on this
                            // account in memory.
                            Boolean ok = AccountBookDb.changePassword(helper.openWritableDb(), account, text.trim());
                            helper.closeHelper();
                            if (ok) {
                                DialogUtils.showShortToast(activity, activity.getString(R.string.accountbook_passwsok));
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        });
        fillFields();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loadAccount(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written for a null account, so a later restore again yields a new book.
        saveAccount(outState, account);
        super.onSaveInstanceState(outState);
    }
}
