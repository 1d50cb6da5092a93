/*
 * Holds the voucher tests and the helpers the other voucher tests import statically. openBook sets
 * the account mode of every book row, opens the book list from the home screen, and returns the
 * controller of the book screen so a test can pause and resume it to reload pages. Other helpers
 * build list rows and tap them, tap the drawables of text fields, and drive the type picker and
 * its returned result. Still others read the current page and run single-number queries against
 * the current book's database. The tests then check voucher saving, budgets, search, list rows and
 * database paths.
 */
package app.voucher;

import android.app.Activity;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.Screens;
import app.account.dialog.BudgetManager;
import app.core.DayPagerAdapter;
import app.schedule.AppSettings;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.AccountBookView;
import solvira.assistant.view.AccountView;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    /** Home → account book list, which opens its one book; the book is in account mode when asked. */
    static ActivityController<AccountView> openBook(int accountMode) {
        SchedulerDatabase sd = new SchedulerDatabase(RuntimeEnvironment.getApplication());
        // The update has no where clause, so every book row gets the mode; the helper is closed
        // before any screen opens the database.
        sd.openWritableDb().execSQL("update accountbook set accountmode=" + accountMode);
        sd.closeHelper();
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnAccount).performClick();
        AccountBookView list = Screens.next(home);
        // The controller is returned rather than the activity so a test can pause and resume the
        // book screen to reload its pages.
        return Screens.nextController(list);
    }

    static void click(ListView lv, int pos) {
        // A real row view is built and passed with the position doubling as id, so listeners that
        // read the clicked view or the id both work.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** Taps the right (x large) or left (x negative) drawable of a text field. */
    static void tapDrawable(View field, float x) {
        // Only an up event is sent; the field's touch handler decides from x which drawable was
        // hit.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** In the type screen the caller started: tap a main type and a subtype; the pick returns. */
    static void pick(Activity caller, int main, int sub) {
        TypeManageActivity t = Screens.next(caller);
        click((ListView) t.findViewById(R.id.mainItemList), main);
        click((ListView) t.findViewById(R.id.subItemList), sub);
        // The type screen's result is delivered to the caller, which fills its type or account
        // field from it.
        Screens.returnResult(caller, t);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static int query(String sql) {
        // Queries run against the database of the current book, which AppSettings picks.
        return query(AppSettings.openAccountDb(RuntimeEnvironment.getApplication()), sql);
    }

    static int query(app.schedule.DatabaseHelperBase dh, String sql) {
        Cursor c = dh.openWritableDb().rawQuery(sql, null);
        // The query must return at least one row; the first column of that row is read as an int.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        // The helper is closed after every query so later screens open the database again from a
        // known state.
        dh.closeHelper();
        return n;
    }

    static View page(AccountView home) {
        ViewPager vp = (ViewPager) home.findViewById(R.id.viewpager);
        // The page is the view of the pager's current fragment, so after the month menu it is the
        // month page.
        return ((DayPagerAdapter) vp.getAdapter()).getCurrentFragment().getView();
    }

    public static VoucherEditActivity add(AccountView home, int menu, String name, int price) {
        shadowOf(home).clickMenuItem(menu);
        VoucherEditActivity e = Screens.next(home);
        type(e, R.id.tietItemName, name);
        // The price is typed as text; 0 becomes "0", which the editor rejects on save.
        type(e, R.id.tietPrice, "" + price);
        // The editor is returned unsaved so callers can set type, accounts or amount before
        // pressing set.
        return e;
    }

    @Test
    public void homeShowsThePageVouchersAndTotals() {
        ActivityController<AccountView> ctl = openBook(0);
        AccountView home = ctl.get();
        assertTrue(add(home, R.id.action_income, "薪水", 30000).findViewById(R.id.btnSet).performClick());
        VoucherEditActivity e = add(home, R.id.action_expense, "午餐", 120);
        type(e, R.id.tietAmount, "2");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        // Pausing and resuming reloads the page from the database so both vouchers show.
        ctl.pause().resume();
        ListView lv = (ListView) page(home).findViewById(R.id.lvItemList);
        assertEquals(2, lv.getCount());
        // Income 30000, expense 120 × 2 = 240, balance 30000 − 240 = 29760.
        assertEquals(String.format(home.getString(R.string.sumlist), 30000, 240, 29760),
                ((TextView) page(home).findViewById(R.id.tvTotal)).getText().toString());
        // Month pages hold the same vouchers; a row opens the editor.
        shadowOf(home).clickMenuItem(R.id.action_month);
        lv = (ListView) page(home).findViewById(R.id.lvItemList);
        assertEquals(2, lv.getCount());
        // Row 0 is the 午餐 expense; a tap on its cell opens the editor with its data.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llTaskCell).performClick();
        e = Screens.next(home);
        assertEquals("午餐", ((EditText) e.findViewById(R.id.tietItemName)).getText().toString());
    }

    @Test
    public void voucherAddEditDeleteMovesBalanceAndBudget() {
        ActivityController<AccountView> ctl = openBook(1);
        AccountView home = ctl.get();
        // Budgets (the balance of an expense subtype) for 晚餐 and 零食.
        AccountDatabase dh = AppSettings.openAccountDb(home);
        // A subtype's balance is its budget; 晚餐 and 零食 get 1000 so spending can be tracked in
        // budget.
        dh.openWritableDb().execSQL("update itemtypesub set balance=1000 where title in ('晚餐','零食')");
        dh.closeHelper();
        VoucherEditActivity e = add(home, R.id.action_expense, "晚餐", 0);
        // Type 1:餐飲 / 晚餐, account 現金.
        e.findViewById(R.id.tietItemType).performClick();
        pick(e, 1, 2);
        e.findViewById(R.id.tietAccountName).performClick();
        pick(e, 0, 0);
        e.findViewById(R.id.btnSet).performClick();
        // The price is still 0, so saving is refused with the money error.
        assertEquals(e.getString(R.string.money_error), ShadowToast.getTextOfLatestToast());
        type(e, R.id.tietPrice, "150");
        e.findViewById(R.id.tietAccountName2).performClick();
        pick(e, 0, 0);
        e.findViewById(R.id.btnSet).performClick();
        // The second account is the same as the first, so saving is refused with the account
        // error.
        assertEquals(e.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
        // After a tap on the right drawable of the second account field, the same save goes
        // through.
        tapDrawable(e.findViewById(R.id.tietAccountName2), 10000);
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        assertEquals(-150, query("select balance from itemtypesub where title='現金'"));
        // The cash account drops by 150, and 150 is counted as spent against 晚餐.
        assertEquals(150, query("select budget from itemtypesub where title='晚餐'"));
        // The book list's month totals follow.
        SchedulerDatabase books = new SchedulerDatabase(home);
        // The book list keeps its own month pay total in the scheduler database, which must follow
        // the voucher.
        assertEquals(150, query(books, "select pay from accountbook"));

        // Edit: a new price and another type move the budget.
        ctl.pause().resume();
        ListView lv = (ListView) page(home).findViewById(R.id.lvItemList);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llTaskCell).performClick();
        e = Screens.next(home);
        type(e, R.id.tietPrice, "200");
        e.findViewById(R.id.tietItemType).performClick();
        pick(e, 1, 3);
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        assertEquals(200, query("select itemsum from voucher"));
        assertEquals(-200, query("select balance from itemtypesub where title='現金'"));
        // Moving the voucher to 零食 at 200 returns the 150 to 晚餐 and charges 200 to 零食; cash ends
        // at −200, not −350.
        assertEquals(0, query("select budget from itemtypesub where title='晚餐'"));
        assertEquals(200, query("select budget from itemtypesub where title='零食'"));

        // Delete gives everything back.
        ctl.pause().resume();
        lv = (ListView) page(home).findViewById(R.id.lvItemList);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llTaskCell).performClick();
        e = Screens.next(home);
        e.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is posted to the main looper, so idling runs it before the checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, query("select count(*) from voucher"));
        assertEquals(0, query("select balance from itemtypesub where title='現金'"));
        assertEquals(0, query("select budget from itemtypesub where title='零食'"));
        // Delete restores cash, budget and the book's pay total to 0.
        assertEquals(0, query(new SchedulerDatabase(home), "select pay from accountbook"));
    }

    @Test
    public void searchCopiesAPastVoucher() throws Exception {
        AccountView home = openBook(0).get();
        VoucherEditActivity e = add(home, R.id.action_expense, "早餐店", 65);
        e.findViewById(R.id.tietItemType).performClick();
        pick(e, 1, 0);
        e.findViewById(R.id.btnSet).performClick();
        e = add(home, R.id.action_expense, "", 0);
        tapDrawable(e.findViewById(R.id.tietItemName), 10000);
        android.app.AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) search.findViewById(R.id.tietItemName);
        name.setText("早");
        // A one-character search is refused with the too-short toast; two characters are enough.
        tapDrawable(name, 10000);
        assertEquals(e.getString(R.string.input_tooshort), ShadowToast.getTextOfLatestToast());
        name.setText("早餐");
        tapDrawable(name, 10000);
        ListView lv = (ListView) search.findViewById(R.id.lvItemList);
        // The search fills the list off the main thread; the loop waits up to 400 × 50 ms, idling
        // the main looper so the posted adapter arrives.
        for (int i = 0; i < 400 && lv.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, lv.getCount());
        click(lv, 0);
        assertEquals("早餐店", ((EditText) e.findViewById(R.id.tietItemName)).getText().toString());
        assertEquals("65", ((EditText) e.findViewById(R.id.tietPrice)).getText().toString());
        // Picking a result copies name, price and the type text into the editor.
        assertEquals("1:餐飲-早餐", ((EditText) e.findViewById(R.id.tietItemType)).getText().toString());
    }

    @Test
    public void budgetCountsFromTheBudgetMonthAndFollowsAMovedDate() {
        // The book id is set directly, since no screen is opened in this test.
        AppSettings.accountId = 1;
        AccountDatabase dh = AppSettings.openAccountDb(RuntimeEnvironment.getApplication());
        dh.openWritableDb().execSQL("update itemtypesub set balance=1000 where title='晚餐'");
        dh.closeHelper();
        int dinner = query("select _id from itemtypesub where title='晚餐'");
        String budget = "select budget from itemtypesub where title='晚餐'";
        // Only vouchers dated in the budget month count against a budget.
        BudgetManager.budgetMonth = "2026-05";
        // The -1 id makes the first save an insert.
        Voucher v = new Voucher(-1);
        v.put("itemdate", "2026-04-30");
        v.put("itemname", "晚餐");
        v.put("itid", 3);
        v.put("itsid", dinner);
        v.put("price", 100);
        v.put("itemsum", 100);
        String[] dates = {"2026-04-30", "2026-05-02", "2026-04-29"};
        // 2026-04-30 is before the budget month (0 spent), moving to 2026-05-02 spends 100, and
        // moving back to 2026-04-29 gives it back (0).
        int[] spent = {0, 100, 0};
        for (int i = 0; i < dates.length; i++) {
            v.put("itemdate", dates[i]);
            dh = AppSettings.openAccountDb(RuntimeEnvironment.getApplication());
            assertTrue(VoucherDao.saveVoucher(dh.openWritableDb(), v));
            java.util.List<Voucher> saved = new java.util.ArrayList<Voucher>();
            // The voucher is read back with its real id so the next pass updates it instead of
            // inserting a second one.
            VoucherDao.readVouchers(saved, VoucherDao.queryVouchers(dh.openWritableDb(), " where A._id>0", null));
            dh.closeHelper();
            // Only one voucher exists, so the first row read is the one just saved.
            v = saved.get(0);
            assertEquals(dates[i], v.getString("itemdate"));
            assertEquals(spent[i], query(budget));
        }
    }

    @Test
    public void recycledExpenseRowDropsTheIncomeIcon() {
        AccountView home = openBook(0).get();
        ListView lv = new ListView(home);
        VoucherListAdapter a = new VoucherListAdapter(home, java.util.Arrays.asList(new Voucher(1), new Voucher(-1)), false);
        View cell = a.getView(0, null, lv);
        assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.ivIcon)).getDrawable());
        // The row filled for Voucher(1) shows an icon; reused for Voucher(-1) it must be cleared,
        // so the adapter has to reset the icon on reuse, not only set it.
        a.getView(1, cell, lv);
        assertNull(((android.widget.ImageView) cell.findViewById(R.id.ivIcon)).getDrawable());
    }

    /** The exporter and importer find a book's file as its helper's folder plus its name. */
    @Test
    public void accountDatabaseFolderLeavesOutItsOwnNameOnly() {
        AccountDatabase first = new AccountDatabase(RuntimeEnvironment.getApplication(), "first.db");
        // A second helper is opened so the check shows the folder does not end in the latest
        // helper's name.
        AccountDatabase second = new AccountDatabase(RuntimeEnvironment.getApplication(), "second.db");
        // The folder is joined to the name with no separator added, so getDatabasePath must end
        // with one.
        assertTrue(new java.io.File(first.getDatabasePath() + "first.db").exists());
        first.closeHelper();
        second.closeHelper();
    }
}
