/*
 * Tests the account book list: adding, renaming, locking with a password, opening and deleting
 * books, plus backing a book up to an encrypted zip and restoring it. openList reaches the list
 * from the home screen. choose taps a row and picks from its action dialog, and input answers the
 * latest text dialog. books reads rows straight from the scheduler database, so checks do not
 * depend on the list's adapter. Backup and restore go through document-picker intents whose
 * results the test feeds back by hand, and awaitToast waits for the background work to report.
 */
package app.accountbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.Screens;
import app.schedule.AppSettings;
import app.schedule.SchedulerDatabase;
import app.voucher.VoucherTest;
import net.lingala.zip4j.core.ZipFile;
import solvira.assistant.view.AccountBookEditView;
import solvira.assistant.view.AccountBookView;
import solvira.assistant.view.AccountView;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBookTest {
    static AccountBookView openList() {
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnAccount).performClick();
        // Screens.next builds whatever the home screen started last, which here is the book list.
        return Screens.next(home);
    }

    static List<AccountBook> books(AccountBookView list) {
        // Books are read from the scheduler database, not from each book's own database. The
        // cursor and helper are closed before returning, and the list keeps the table's order,
        // which the tests index by row position.
        SchedulerDatabase helper = new SchedulerDatabase(list);
        Cursor cursor = AccountBookDb.queryAll(helper.openWritableDb());
        List<AccountBook> books = new ArrayList<AccountBook>();
        AccountBookDb.readAccounts(books, cursor);
        cursor.close();
        helper.closeHelper();
        return books;
    }

    /** Taps row pos of the book list and picks the action at index which of the choice dialog. */
    static void choose(AccountBookView list, int pos, int which) {
        ListView lv = (ListView) list.findViewById(R.id.lvItemList);
        // getView builds the row for pos, and pos is passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The index picks from the dialog's list. The tests use 0 to open, 1 to edit, 2 to back up
        // and 3 to restore.
        shadowOf(choice).clickOnItem(which);
    }

    /** Types text into the latest input dialog and presses OK. */
    static void input(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static AccountBookEditView save(AccountBookEditView edit, String title) {
        ((EditText) edit.findViewById(R.id.tietTitle)).setText(title);
        // The screen finishes only when the save is accepted, so isFinishing tells the caller
        // whether the title passed.
        edit.findViewById(R.id.btnSet).performClick();
        return edit;
    }

    @Test
    public void booksAddEditPasswordOpenDelete() {
        AccountBookView list = openList();
        // The one book without a password opens at once.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AccountView.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("accountId", 0));

        shadowOf(list).clickMenuItem(R.id.action_add);
        assertTrue(save(Screens.<AccountBookEditView>next(list), "旅行").isFinishing());
        shadowOf(list).clickMenuItem(R.id.action_add);
        AccountBookEditView edit = Screens.next(list);
        // A refused save leaves the screen open, so the same edit screen is reused. 帳本名稱需輸入資料 is
        // the toast for an empty title and 帳本已存在 for a duplicate.
        assertFalse(save(edit, "").isFinishing());
        assertEquals("帳本名稱需輸入資料", ShadowToast.getTextOfLatestToast());
        assertFalse(save(edit, "旅行").isFinishing());
        assertEquals("帳本已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(save(edit, "家用").isFinishing());
        list.refresh();
        // The three rows are the seeded book plus 旅行 and 家用.
        assertEquals(3, ((ListView) list.findViewById(R.id.lvItemList)).getCount());

        // Edit the second book and lock it with a password.
        choose(list, 1, 1);
        edit = Screens.next(list);
        assertEquals("旅行", ((EditText) edit.findViewById(R.id.tietTitle)).getText().toString());
        edit.findViewById(R.id.btnPasswd).performClick();
        input("1234");
        assertEquals(list.getString(R.string.accountbook_passwsok), ShadowToast.getTextOfLatestToast());
        save(edit, "出國");
        assertEquals("出國", books(list).get(1).getString("title"));
        // The test only requires the stored passwd to be non-empty; it does not check its form.
        assertNotEquals("", books(list).get(1).getString("passwd"));

        // A wrong password is refused, the right one opens the book.
        list.refresh();
        // Earlier starts are cleared so that the null check after the wrong password sees only
        // what this attempt started.
        shadowOf(list).clearNextStartedActivities();
        choose(list, 1, 0);
        input("9999");
        assertNull(shadowOf(list).getNextStartedActivity());
        choose(list, 1, 0);
        input("1234");
        open = shadowOf(list).getNextStartedActivity();
        // The correct password starts the book with that row's _id as accountId.
        assertEquals((int) books(list).get(1).getInt("_id"), open.getIntExtra("accountId", 0));

        // Clearing the password opens it without asking.
        choose(list, 1, 1);
        input("1234");
        edit = Screens.next(list);
        edit.findViewById(R.id.btnPasswd).performClick();
        input("");
        assertEquals("", books(list).get(1).getString("passwd"));

        // Delete the third book: its database file goes too.
        int id = books(list).get(2).getInt("_id");
        AppSettings.accountId = id;
        app.voucher.AccountDatabase dh = AppSettings.openAccountDb(list);
        File db = new File(dh.openWritableDb().getPath());
        dh.closeHelper();
        assertTrue(db.exists());
        list.refresh();
        // Deletion is done from the edit screen and confirmed in a dialog. The file check shows
        // that deleting a book also removes its own database file.
        choose(list, 2, 1);
        edit = Screens.next(list);
        edit.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals(2, books(list).size());
        assertFalse(db.exists());
    }

    /** Waits for the background task to post its outcome and returns the toast it showed. */
    static String awaitToast() throws InterruptedException {
        // Polls every 50 ms, up to 400 times (about 20 s), idling the main looper so posted
        // results run. Callers reset ShadowToast first, so an old toast cannot end the wait early.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void restore(AccountBookView list, File backup, String password) {
        // Action 3 sends an ACTION_OPEN_DOCUMENT request. The test answers it with a file Uri to
        // the backup, resets toasts, then types the zip password.
        choose(list, 0, 3);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        ShadowToast.reset();
        input(password);
    }

    @Test
    public void backupAndRestoreWithPassword() throws Exception {
        AccountBookView list = openList();
        AccountView home = Screens.next(list);
        VoucherTest.add(home, R.id.action_expense, "午餐", 120).findViewById(R.id.btnSet).performClick();
        VoucherTest.add(home, R.id.action_income, "薪水", 30000).findViewById(R.id.btnSet).performClick();
        // The backup file lives in the cache dir, and the picker result below points a content Uri
        // at it.
        File backup = new File(list.getCacheDir(), "我的帳本.ass");

        choose(list, 0, 2);
        Intent save = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        // The document the picker creates: a content Uri written into the file.
        Uri document = Uri.parse("content://documents/backup.ass");
        // registerOutputStream makes the content resolver return a stream into the backup file
        // when the app opens the document for writing.
        shadowOf(list.getContentResolver()).registerOutputStream(document, new java.io.FileOutputStream(backup));
        shadowOf(list).receiveResult(save, Activity.RESULT_OK, new Intent().setData(document));
        ShadowToast.reset();
        // pw12 becomes the zip password; the checks below confirm the written file is an encrypted
        // zip.
        input("pw12");
        assertEquals(list.getString(R.string.process_ok), awaitToast());
        assertTrue(backup.length() > 0);
        assertTrue(new ZipFile(backup).isEncrypted());

        app.voucher.AccountDatabase dh = AppSettings.openAccountDb(list);
        // Emptying the voucher table first lets the counts show exactly what a restore brings
        // back.
        dh.openWritableDb().execSQL("delete from voucher");
        dh.closeHelper();
        restore(list, backup, "wrong");
        // A wrong password reports process_error and leaves the voucher table empty.
        assertEquals(list.getString(R.string.process_error), awaitToast());
        assertEquals(0, VoucherTest.query("select count(*) from voucher"));
        restore(list, backup, "pw12");
        assertEquals(list.getString(R.string.process_ok), awaitToast());
        // Worked numbers: two vouchers come back, dc=1 sums to the 30000 income, and the first
        // book row's pay holds the 120 expense.
        assertEquals(2, VoucherTest.query("select count(*) from voucher"));
        assertEquals(30000, VoucherTest.query("select sum(itemsum) from voucher where dc=1"));
        assertEquals(120, (int) books(list).get(0).getInt("pay"));
    }
}
