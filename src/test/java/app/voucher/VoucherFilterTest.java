/*
 * Checks that the voucher filter dialog narrows the current page to matching vouchers and that
 * clear brings all back. Three vouchers are set up: an expense with a type and account, one with a
 * type and place, and an income. The filter is applied by name first. Then each selection field is
 * tried alone, with clear pressed first each time so earlier choices do not combine. The list size
 * and, for the name case, the totals line are read from the current page.
 */
package app.voucher;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import solvira.assistant.view.AccountView;
import tw.mat.cs.solvira.schedule.R;

import static app.voucher.VoucherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoucherFilterTest {
    /** Taps a filter field and picks main and sub row in the selection dialog it opens. */
    public static void select(AlertDialog filter, int field, int main, int sub) {
        filter.findViewById(field).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        click((ListView) d.findViewById(R.id.mainItemList), main);
        // The sub row is clicked after the main row because the sub list is filled from the main
        // selection.
        click((ListView) d.findViewById(R.id.subItemList), sub);
    }

    static int shown(AccountView home) {
        return ((ListView) page(home).findViewById(R.id.lvItemList)).getCount();
    }

    @Test
    public void filterByNameTypeAccountsPlaceThenClear() {
        ActivityController<AccountView> ctl = openBook(1);
        AccountView home = ctl.get();
        VoucherEditActivity e = add(home, R.id.action_expense, "午餐", 120);
        e.findViewById(R.id.tietItemType).performClick();
        pick(e, 1, 1);
        e.findViewById(R.id.tietAccountName).performClick();
        pick(e, 0, 0);
        // 午餐 is the only voucher given an account, which the account case below relies on.
        e.findViewById(R.id.btnSet).performClick();
        e = add(home, R.id.action_expense, "公車", 15);
        e.findViewById(R.id.tietItemType).performClick();
        pick(e, 2, 0);
        e.findViewById(R.id.tietPlace).performClick();
        pick(e, 0, 0);
        // 公車 is the only voucher with type row 2 and a place, so those two filters each match one
        // row.
        e.findViewById(R.id.btnSet).performClick();
        add(home, R.id.action_income, "薪水", 30000).findViewById(R.id.btnSet).performClick();
        // Pausing and resuming reloads the page, so all three saved vouchers are listed.
        ctl.pause().resume();
        assertEquals(3, shown(home));

        shadowOf(home).clickMenuItem(R.id.action_filter);
        AlertDialog f = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) f.findViewById(R.id.tietItemName)).setText("午");
        f.findViewById(R.id.btnSet).performClick();
        assertEquals(1, shown(home));
        // The name filter 午 leaves only 午餐, so income 0, expense 120 and balance −120.
        assertEquals(String.format(home.getString(R.string.sumlist), 0, 120, -120),
                ((TextView) page(home).findViewById(R.id.tvTotal)).getText().toString());

        int[][] cases = {{R.id.tietItemType, 2, 0, 1}, {R.id.tietPlace, 0, 0, 1},
                {R.id.tietAccountName, 0, 0, 1}, {R.id.tietAccountName2, 0, 0, 0}};
        for (int[] c : cases) {
            shadowOf(home).clickMenuItem(R.id.action_filter);
            f = ShadowAlertDialog.getLatestAlertDialog();
            // Clear runs first so the filter from the previous pass does not stay in the dialog.
            f.findViewById(R.id.btnClear).performClick();
            select(f, c[0], c[1], c[2]);
            f.findViewById(R.id.btnSet).performClick();
            assertEquals(c[3], shown(home));
        }
        shadowOf(home).clickMenuItem(R.id.action_filter);
        f = ShadowAlertDialog.getLatestAlertDialog();
        f.findViewById(R.id.btnClear).performClick();
        f.findViewById(R.id.btnSet).performClick();
        // Clearing and setting with no criteria must show all three vouchers again.
        assertEquals(3, shown(home));
    }
}
