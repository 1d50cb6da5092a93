/*
 * Tests an account book's budget features: the budget submenu, the budget chart page, the reset
 * command, and how the stored budget month decides which expenses count. Helpers set the 早餐 limit
 * through the types screen, open the chart and return its HTML, and read or write the month
 * directly in the book's database. reopen rebuilds the book so a month written that way is read
 * again. Books come from openBook and expenses from addVoucher, both from AccountReportsTest.
 */
package app.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.voucher.BudgetStore;
import solvira.assistant.view.AccountView;
import solvira.assistant.view.BudgetReportView;
import app.Screens;
import tw.mat.cs.solvira.schedule.R;

import static app.report.chart.AccountReportsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BudgetManagerTest {
    /** The voucher home's budget submenu ids: MENU_BUDGET 100, reset 101, chart 102. */
    private static final int RESET = 101, CHART = 102;
    /** "早餐" under "1:餐飲" as the budget chart labels it. */
    private static final String BREAKFAST = "['早餐-1:餐飲',";

    /** Sets the budget limit of 早餐 (main row 1, sub row 0) on the type screen's sub editor. */
    private static void setLimit(AccountView book, int limit) {
        // The limit is set through the types screen and its amount dialog, so saving it runs the
        // same code path a user would trigger. The dialog used is whichever one ShadowDialog
        // recorded last after pick.
        shadowOf(book).clickMenuItem(R.id.action_types);
        Activity types = Screens.next(book);
        types.findViewById(R.id.iBtnEditS).performClick();
        pick(types, 1, 0);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.tietAmount)).setText(String.valueOf(limit));
        editor.findViewById(R.id.btnSet).performClick();
    }

    private static String chart(AccountView book) throws Exception {
        shadowOf(book).clickMenuItem(CHART);
        // The chart screen is built from the intent the menu item started, and its page HTML is
        // returned so tests can check substrings.
        return page((BudgetReportView) Screens.next(book), null);
    }

    private static void storeMonth(Activity book, String month) {
        // Each helper opens the current book's account database, works on it directly and closes
        // the helper. This lets a test plant or read the month without going through the UI.
        DatabaseHelperBase db = AppSettings.openAccountDb(book);
        BudgetStore.setBudgetDate(db.openWritableDb(), month);
        db.closeHelper();
    }

    private static String storedMonth(Activity book) {
        DatabaseHelperBase db = AppSettings.openAccountDb(book);
        String month = BudgetStore.getBudgetDate(db.openWritableDb());
        db.closeHelper();
        return month;
    }

    /** Opens the book again from the intent the book list used, so BudgetManager reads the month. */
    private static AccountView reopen(AccountView book) {
        // Rebuilding from the same intent runs the book's setup again, which is where the budget
        // month is read. The old instance is left untouched.
        return Robolectric.buildActivity(AccountView.class, book.getIntent()).setup().get();
    }

    @Test
    public void budgetChartAndReset() throws Exception {
        AccountView book = openBook();
        // A new book starts with the current month as its budget month.
        assertEquals(BudgetManager.currentMonth(), storedMonth(book));
        Menu menu = new MenuBuilder(book);
        book.onCreateOptionsMenu(menu);
        assertEquals(book.getString(R.string.budget_reset), menu.findItem(RESET).getTitle().toString());
        assertEquals(book.getString(R.string.budget_chart), menu.findItem(CHART).getTitle().toString());

        setLimit(book, 1000);
        // Worked numbers: the two row-1, sub-0 expenses, 60 and 45, make the 105 spent on the
        // breakfast row against the 1000 limit. The 15 under row 2 does not touch that row.
        addVoucher(book, R.id.action_expense, null, "早餐", 60, 1, 0, -1);
        addVoucher(book, R.id.action_expense, null, "三明治", 45, 1, 0, -1);
        addVoucher(book, R.id.action_expense, null, "公車", 15, 2, 0, -1);
        String html = chart(book);
        assertTrue(html, html.contains("arrayToDataTable([['分類','預算','支出']," + BREAKFAST + "1000,105],]);"));
        assertTrue(html, html.contains("new google.visualization.ColumnChart"));
        assertTrue(html, html.contains("title:'" + BudgetManager.currentMonth() + " 預算支出表'"));

        // Reset asks first, then zeroes what was spent and keeps the limit.
        shadowOf(book).clickMenuItem(RESET);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(book.getString(R.string.budget_reset_check), shadowOf(confirm).getMessage().toString());
        // The looper is idled so that work posted by the confirmed reset has run before the toast
        // and the chart are checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(book.getString(R.string.process_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(chart(book).contains(BREAKFAST + "1000,0]"));
    }

    @Test
    public void budgetMonthRules() throws Exception {
        AccountView book = openBook();
        setLimit(book, 500);
        // A budget month in the future: expenses before it do not count and reset is refused.
        String future = (Integer.parseInt(BudgetManager.currentMonth().substring(0, 4)) + 1) + "-01";
        storeMonth(book, future);
        // reopen is needed after storeMonth because the book reads the month only during setup.
        book = reopen(book);
        addVoucher(book, R.id.action_expense, null, "早餐", 60, 1, 0, -1);
        shadowOf(book).clickMenuItem(RESET);
        assertEquals(book.getString(R.string.budget_reset_err),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(future, storedMonth(book));
        // The 60 spent while the budget month lay ahead is not counted, leaving the row at 500
        // limit and 0 spent.
        assertTrue(chart(book).contains(BREAKFAST + "500,0]"));

        // An old budget month: the book tells the user, expenses count, and reset moves the month.
        storeMonth(book, "2000-01");
        book = reopen(book);
        // Opening a book whose month is old shows this notice right away, before any user action.
        assertEquals(book.getString(R.string.budget_msg_reset),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        addVoucher(book, R.id.action_expense, null, "早餐", 70, 1, 0, -1);
        // Only the 70 added under the old month shows as spent. The 60 added earlier, while the
        // month lay ahead, is not in the total.
        assertTrue(chart(book).contains(BREAKFAST + "500,70]"));
        shadowOf(book).clickMenuItem(RESET);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reset moves the stored month to the current one.
        assertEquals(BudgetManager.currentMonth(), storedMonth(book));
        // The subtitle shows the new month at once.
        assertTrue(book.getSupportActionBar().getSubtitle().toString().endsWith(
                book.getString(R.string.budget_month, BudgetManager.currentMonth().substring(2))));
        assertTrue(chart(book).contains(BREAKFAST + "500,0]"));
    }
}
