/*
 * Tests the account reports. Vouchers are entered through the book's editor screens, and then the
 * chart pages are read from the HTML each one loads into its WebView. openBook, pick, addVoucher
 * and page are public static so other tests can reuse them. Screens carries each started activity
 * and returned result between screens. Dates come from thisMonth and otherMonth, so expected
 * totals split between the current month and one other month of the same year. The checks cover
 * pie charts by type, place and subtype, with and without a filter, the year summary with its
 * running balance, number formatting under a comma locale, and the no-network page.
 */
package app.report.chart;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

import android.app.AlertDialog;

import app.Screens;
import app.voucher.VoucherFilterTest;
import solvira.assistant.view.AccountReportView;
import solvira.assistant.view.AccountView;
import solvira.assistant.view.AccountYearReportView;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountReportsTest {

    /** Home, account button, the book list (which opens its only book): the voucher home. */
    public static AccountView openBook() {
        // The book list opens its only book, so the second Screens.next yields the voucher home.
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnAccount).performClick();
        Activity list = Screens.next(home);
        return Screens.next(list);
    }

    /** Taps row main of the picker's main list (if not -1), then row sub of its sub list. */
    public static void pick(Activity picker, int main, int sub) {
        // A main of -1 skips the main list, as for places, which have only one list. After a main
        // row is picked, idling lets the sub list be refilled before its row is tapped.
        if (main >= 0) {
            ListView mains = picker.findViewById(R.id.mainItemList);
            mains.performItemClick(null, main, mains.getItemIdAtPosition(main));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView subs = picker.findViewById(R.id.subItemList);
        subs.performItemClick(null, sub, subs.getItemIdAtPosition(sub));
    }

    /**
     * Enters a voucher through the editor the menu item opens; type (main, sub) and place are
     * picked on the type screens when not -1. Returns the editor.
     */
    public static Activity addVoucher(AccountView book, int menuId, String date, String name, int sum,
                                      int main, int sub, int place) {
        // The menu item chooses the editor, expense or income. Price and sum get the same value. A
        // null date leaves whatever date the editor shows, and a type or place of -1 leaves that
        // field as it is.
        shadowOf(book).clickMenuItem(menuId);
        Activity edit = Screens.next(book);
        if (date != null) ((EditText) edit.findViewById(R.id.tietSDate)).setText(date);
        ((EditText) edit.findViewById(R.id.tietItemName)).setText(name);
        ((EditText) edit.findViewById(R.id.tietPrice)).setText(String.valueOf(sum));
        ((EditText) edit.findViewById(R.id.tietSum)).setText(String.valueOf(sum));
        if (main >= 0) {
            edit.findViewById(R.id.tietItemType).performClick();
            Activity types = Screens.next(edit);
            pick(types, main, sub);
            // Each picker's result is handed back to the editor before the next field is opened.
            Screens.returnResult(edit, types);
        }
        if (place >= 0) {
            edit.findViewById(R.id.tietPlace).performClick();
            Activity places = Screens.next(edit);
            pick(places, -1, place);
            Screens.returnResult(edit, places);
        }
        // Saves. Callers check isFinishing on the returned editor to see whether the voucher was
        // accepted.
        edit.findViewById(R.id.btnSet).performClick();
        return edit;
    }

    /** Waits for the report's background query, then returns the page loaded after previous. */
    public static String page(Activity report, ShadowWebView.LoadDataWithBaseURL previous) throws Exception {
        ShadowWebView web = shadowOf((WebView) report.findViewById(R.id.wvReport));
        // previous is compared by identity. The loop polls up to 250 times at 20 ms (5 s), idling
        // the main looper each round so the posted load can run. assertNotSame fails if no newer
        // load arrived.
        for (int i = 0; i < 250 && web.getLastLoadDataWithBaseURL() == previous; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(previous, web.getLastLoadDataWithBaseURL());
        return web.getLastLoadDataWithBaseURL().data;
    }

    private static String otherMonth() {
        // Returns the 5th of January of this year, or of February when the current month is
        // January. For example, in March 2024 it gives "2024-01-05", so the date is always a
        // different month of the same year.
        return Calendar.getInstance().get(Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) == 0 ? "-02-05" : "-01-05");
    }

    private static String thisMonth() {
        // Formats as year-month, such as "2024-03", the form the charts use for the current month.
        return String.format("%1$tY-%1$tm", Calendar.getInstance());
    }

    @Test
    public void monthPieGroupsThisMonthsExpenses() throws Exception {
        AccountView book = openBook();
        // A zero sum is refused: the editor stays open and nothing is stored.
        Activity refused = addVoucher(book, R.id.action_expense, null, "空白", 0, -1, -1, -1);
        assertFalse(refused.isFinishing());
        assertEquals(book.getString(R.string.money_error), ShadowToast.getTextOfLatestToast());
        // Main type row 1 is "1:餐飲" (subtypes 早餐, 中餐), row 2 "2:交通"; place rows 便利商店, 大賣場.
        assertTrue(addVoucher(book, R.id.action_expense, null, "早餐", 60, 1, 0, 0).isFinishing());
        addVoucher(book, R.id.action_expense, null, "午餐", 90, 1, 1, 0);
        addVoucher(book, R.id.action_expense, null, "公車", 15, 2, 0, 1);
        addVoucher(book, R.id.action_expense, otherMonth(), "晚餐", 500, 1, 2, 1);
        addVoucher(book, R.id.action_income, null, "薪水", 1000, -1, -1, -1);

        shadowOf(book).clickMenuItem(R.id.action_report_classify);
        ActivityController<AccountReportView> byType = Screens.nextController(book);
        String html = page(byType.get(), null);
        assertTrue(html, html.contains("arrayToDataTable([['分類', '金額'],['1:餐飲', 150],['2:交通', 15],]);"));
        assertTrue(html, html.contains("new google.visualization.PieChart"));
        assertTrue(html, html.contains("title:'" + thisMonth() + " 分類支出比例'"));
        // Back on screen, the chart is built again from the same rows, not doubled.
        ShadowWebView.LoadDataWithBaseURL first = shadowOf((WebView) byType.get().findViewById(R.id.wvReport)).getLastLoadDataWithBaseURL();
        byType.pause().resume();
        // The page is polled for a load newer than first, and its HTML must equal the earlier one,
        // so the rows are not added twice.
        assertEquals(html, page(byType.get(), first));

        shadowOf(book).clickMenuItem(R.id.action_report_place);
        html = page(Screens.next(book), null);
        // By place, 便利商店 holds 60 + 90 = 150 and 大賣場 holds the 15 bus fare, while the 500 dinner
        // in the other month is excluded.
        assertTrue(html, html.contains("[['分類', '金額'],['便利商店', 150],['大賣場', 15],]"));
        assertTrue(html, html.contains("地點支出比例"));

        shadowOf(book).clickMenuItem(R.id.action_report_classify_sub);
        html = page(Screens.next(book), null);
        assertTrue(html, html.contains("[['分類', '金額'],['中餐', 90],['公車', 15],['早餐', 60],]"));

        // With a main type in the filter, the subtypes of that type only.
        shadowOf(book).clickMenuItem(R.id.action_filter);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Picks main type row 1, 餐飲, in the filter dialog, so the subtype report that follows
        // drops 公車 and names the type in its title.
        VoucherFilterTest.select(filter, R.id.tietItemType, 1, 0);
        filter.findViewById(R.id.btnSet).performClick();
        shadowOf(book).clickMenuItem(R.id.action_report_classify_sub);
        html = page(Screens.next(book), null);
        assertTrue(html, html.contains("[['分類', '金額'],['中餐', 90],['早餐', 60],]"));
        assertTrue(html, html.contains("分類-1:餐飲支出比例"));
    }

    @Test
    public void yearSummaryRunsSurplusPerMonth() throws Exception {
        AccountView book = openBook();
        // Year totals trace as follows. When the other month comes first, it has 500 income and
        // 300 expense, a balance of 200, and this month adds 1000 - 15 to run to 1185. In January,
        // the other month is February and comes later: January's balance is 985, and February's is
        // 985 + 200 = 1185.
        addVoucher(book, R.id.action_expense, otherMonth(), "書", 300, 2, 0, -1);
        addVoucher(book, R.id.action_income, otherMonth(), "獎金", 500, -1, -1, -1);
        addVoucher(book, R.id.action_expense, null, "公車", 15, 2, 0, -1);
        addVoucher(book, R.id.action_income, null, "薪水", 1000, -1, -1, -1);

        shadowOf(book).clickMenuItem(R.id.action_report_year);
        AccountYearReportView report = Screens.next(book);
        String html = page(report, null);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + " 年度收支", report.getTitle().toString());
        String first = otherMonth().substring(0, 7), now = thisMonth();
        String rows = first.compareTo(now) < 0
                ? "['" + first + "',200,500,-300],['" + now + "',1185,1000,-15],"
                : "['" + now + "',985,1000,-15],['" + first + "',1185,500,-300],";
        assertTrue(html, html.contains("arrayToDataTable([['日期','結餘','收入','支出']," + rows + "]);"));
        assertTrue(html, html.contains("series:{0:{type:'line'}}"));
        assertTrue(html, html.contains("vAxis:{title:'支出/收入'}"));
        // Without resizing, the chart is 400px wide and 100% high.
        assertTrue(html, html.contains("width:400px; height:100%;"));

        // Width +100 and height -100 redraw the same rows in the new size.
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) report.findViewById(R.id.wvReport)).getLastLoadDataWithBaseURL();
        shadowOf(report).clickMenuItem(1);
        shadowOf(report).clickMenuItem(4);
        // Waits for a load newer than last, which the two menu items trigger. The size changes,
        // and the rows string from before must still appear.
        html = page(report, last);
        assertTrue(html, html.contains("width:500px; height:500px;"));
        assertTrue(html, html.contains(rows));
    }

    @Test
    public void comboRowKeepsItsPointWhereTheLocaleUsesAComma() {
        java.util.Locale before = java.util.Locale.getDefault();
        // Germany writes decimals with a comma, so the row must still use a point. It prints 1.5
        // as is and 200 with no decimal part, and the default locale is restored in finally.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ComboChart chart = new ComboChart("", "400px", "100%");
            chart.addRow("2024-01", new double[]{1.5, 200});
            assertEquals("['2024-01',1.5,200],", chart.script.toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void chartsWithoutNetworkShowNoInternet() throws Exception {
        AccountView book = openBook();
        ConnectivityManager cm = (ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the report loads the no_internet string itself as its
        // page data.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(book).clickMenuItem(R.id.action_report_classify);
        assertEquals(book.getString(R.string.no_internet), page(Screens.next(book), null));
    }
}
