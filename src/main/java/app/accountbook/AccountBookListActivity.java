/*
 * Lists all account books and lets the user open, edit, back up or restore one, asking for its
 * password first when the book has one. onResume reloads the list from the scheduler database each
 * time. On the very first load, a single unprotected book is opened directly. The tapped book is
 * kept in selected and shared by the choice dialog, the password check and onActivityResult, which
 * hands the chosen backup or restore document to the exporter or importer.
 */
package app.accountbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.account.dialog.AccountExporter;
import app.account.dialog.AccountImporter;
import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.util.DesCipher;
import app.util.DialogUtils;
import app.util.ProgressTask;
import app.util.UriImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solvira.assistant.view.AccountBookEditView;
import solvira.assistant.view.AccountView;
import solvira.assistant.view.SearchLauncher;

import tw.mat.cs.solvira.schedule.R;

public class AccountBookListActivity extends BannerActivity implements ListView.OnItemClickListener {
    private ListView listView;
    private Activity activity = null;
    /**
     * True only until the first refresh, so a lone book is opened automatically once and not on
     * every return to this screen.
     */
    private boolean firstLoad = true;

    private List<AccountBook> accounts = new ArrayList<AccountBook>();
    /**
     * Set by onItemClick and cleared by refresh; the backup and restore results read it after the
     * document picker returns.
     */
    private AccountBook selected = null;

    private boolean hasSelection() {
        if (selected == null) {
            DialogUtils.showShortToast(this, activity.getString(R.string.select_first));
            return false;
        }
        return true;
    }

    private void openAccount(AccountBook item) {
        AccountView.start(this, item.getInt("_id"), item.getString("title"), item.getInt("accountmode"));
    }

    /**
     * Appends the stored salt passwd1 to the typed password, encrypts the result the same way
     * changePassword does, and compares it with passwd. A wrong password only returns false, with
     * no message.
     */
    private boolean checkPassword(String password, AccountBook account) {
        password = password + account.getString("passwd1");
        DesCipher cipher = new DesCipher();
        cipher.initEncryptCipher();
        password = cipher.encrypt(password);
        if (account.getString("passwd").equals(password)) return true;
        return false;
    }

    /**
     * Runs the backup or restore action at once for an unprotected book, otherwise only after the
     * typed password matches; hasSelection shows a toast and stops when nothing is selected.
     */
    private void authenticateThen(final int menuItemId) {
        if (!hasSelection()) {
            return;
        }
        if (selected.getString("passwd").length() == 0) {
            runMenuAction(menuItemId);
        } else {
            DialogUtils.showPasswordInput(activity, new DialogUtils.InputListener() {
                @Override
                public void onInput(String strInput) {
                    if (checkPassword(strInput, selected)) {
                        runMenuAction(menuItemId);
                    }
                }
            });
        }
    }

    private void runMenuAction(int menuItemId) {
        if (menuItemId == R.string.backup) {
            // Asks for a backup destination, suggesting the book title plus .ass as the name; the
            // chosen document comes back through onActivityResult.
            SearchLauncher.startCreateDocument(this, "*/*", selected.getString("title") + ".ass");
        } else if (menuItemId == R.string.restore) {
            DialogUtils.showShortToastResId(this, R.string.restore_alert);
            SearchLauncher.startOpenDocument(this, "*/*");
        }
    }

    public void refresh() {
        // Clearing selected forces a new tap before any action, since the rows are rebuilt from
        // fresh database reads.
        selected = null;
        listView = (ListView) findViewById(R.id.lvItemList);
        // 讀取記錄
        DatabaseHelperBase helper = new SchedulerDatabase(this);
        Cursor cursor = AccountBookDb.queryAll(helper.openWritableDb());
        accounts.clear();
        AccountBookDb.readAccounts(accounts, cursor);
        // readAccounts only iterates, so the cursor is closed here; a null cursor from a failed
        // query leaves the list empty.
        if (cursor != null) cursor.close();
        helper.closeHelper();
        listView.setAdapter(new AccountBookAdapter(this, accounts));
        listView.setOnItemClickListener(this);

        if (firstLoad) {
            firstLoad = false;
            // Only a single book with an empty passwd opens automatically; with several books or a
            // password, the user picks from the list.
            if ((accounts.size() == 1) && (accounts.get(0).getString("passwd").length() == 0)) {
                openAccount(accounts.get(0));
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Captured before the dialogs so the callbacks use the book that was selected when the
        // picker was launched, even after the refresh in onResume clears selected.
        final AccountBook account = selected;
        switch (requestCode) {
            case 5000: // 存檔對話框
                final Uri uri = data.getData();
                // The export password is asked for only when the uri is non-null and its text
                // lacks "invalid"; the exporter gets the book, the typed password and the uri.
                if ((uri != null) && (!uri.toString().contains("invalid")) ) {
                    DialogUtils.showPasswordInput(activity, new DialogUtils.InputListener() {
                        @Override
                        public void onInput(String strInput) {
                            new AccountExporter(activity, account, strInput, uri);
                        }
                    });
                }
                break;
            case 5010: // 開啟記錄對話框
                Uri backupUri = data.getData();
                if (backupUri != null) {
                    final String dir = AccountImporter.getTempBackupPath(activity);
                    // The picked backup is copied to a temporary path first, then the importer
                    // gets the book and the password; a SUCCESS message reloads the list so the
                    // restored data shows.
                    UriImporter.copyUriToFile(this, backupUri, new File(dir));
                    DialogUtils.showPasswordInput(activity, new DialogUtils.InputListener() {
                        @Override
                        public void onInput(String strInput) {
                            new AccountImporter(activity, account, strInput, new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    if (message.what == ProgressTask.SUCCESS) {
                                        refresh();
                                    }
                                    return true;
                                }
                            }));
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        activity = this;
        super.onCreate(bundle);
        setContentLayout(R.layout.mat_std_listview);
        setupAdView();
        setTitle(getString(R.string.accountbook_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = accounts.get(position);
        // Each dialog position maps back to a string resource id, so the branches below compare
        // resource ids, not positions.
        final int[] items = {R.string.open, R.string.edit, R.string.backup, R.string.restore};
        DialogUtils.showChoiceDialog(this, R.string.accountbook_title, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sel = items[which];
                if (sel == R.string.open) {
                    if (selected.getString("passwd").length() == 0) {
                        openAccount(selected);
                    } else {
                        DialogUtils.showPasswordInput(activity, new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String strInput) {
                                if (checkPassword(strInput, selected)) {
                                    openAccount(selected);
                                }
                            }
                        });
                    }
                } else if (sel == R.string.edit) {
                    if (selected.getString("passwd").length() == 0) {
                        AccountBookEditView.start(activity, selected);
                    } else {
                        DialogUtils.showPasswordInput(activity, new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String strInput) {
                                if (checkPassword(strInput, selected)) {
                                    AccountBookEditView.start(activity, selected);
                                }
                            }
                        });
                    }
                } else if ((sel == R.string.backup) || (sel == R.string.restore)) {
                    authenticateThen(sel);
                }
                // The choice dialog is dismissed right away, while any password prompt opened
                // above stays on screen.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // A null book starts the edit view for a new account.
            AccountBookEditView.start(activity, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits, deletions and imports made in other screens.
        refresh();
    }
}
