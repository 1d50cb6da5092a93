/*
 * Tests the shared type manager used for expense types, places and accounts. A main list selects
 * the type whose subtypes fill the sub list. Add, edit and delete go through alert dialogs that
 * the helpers fill and confirm. Deletes are refused while a type still has subtypes or a subtype
 * still has vouchers. Subtype budgets are shown as budget and remaining, and remaining drops as
 * expenses are saved against the subtype. A second test clears the current book id under open
 * dialogs and checks that they close and that a rebuilt screen lists nothing.
 */
package app.voucher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.Screens;
import solvira.assistant.view.AccountTypeView;
import solvira.assistant.view.AccountView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static app.voucher.VoucherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypeManageTest {
    /** Fills the latest type or subtype dialog and presses its save button. */
    static void fill(String title, String amount) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.tietTitle)).setText(title);
        // A null amount leaves the amount field untouched, which is how main types, which carry no
        // budget, are filled.
        if (amount != null) ((EditText) d.findViewById(R.id.tietAmount)).setText(amount);
        d.findViewById(R.id.btnSet).performClick();
    }

    static void deleteInLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDel).performClick();
        // Delete opens a confirmation alert on top, so the latest dialog is fetched again before
        // its positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete work is posted to the main looper; idling runs it before the caller checks
        // counts or toasts.
        shadowOf(getMainLooper()).idle();
    }

    static String cell(ListView lv, int pos, int id) {
        // A fresh row is built for the position instead of reading a visible child, so the check
        // does not depend on layout.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void typesWithBudgetsPlacesAndAccounts() {
        AccountView home = openBook(1).get();
        shadowOf(home).clickMenuItem(R.id.action_types);
        TypeManageActivity t = Screens.next(home);
        ListView main = (ListView) t.findViewById(R.id.mainItemList);
        ListView sub = (ListView) t.findViewById(R.id.subItemList);
        t.findViewById(R.id.iBtnAddM).performClick();
        fill("", null);
        // An empty title is rejected with a toast, and the dialog stays up, so the next fill goes
        // into the same dialog.
        assertEquals("名稱輸入資料", ShadowToast.getTextOfLatestToast());
        fill("4:娛樂", null);
        // The new type becomes the fifth main row, index 4, which the following clicks select.
        assertEquals(5, main.getCount());
        click(main, 4);
        t.findViewById(R.id.iBtnAddS).performClick();
        fill("電影", "500");
        t.findViewById(R.id.iBtnAddS).performClick();
        fill("遊戲", "300");
        assertEquals(2, sub.getCount());
        // Nothing has been spent yet, so budget and remaining are both 500.
        assertEquals(String.format(t.getString(R.string.budget_subtype), 500, 500), cell(sub, 0, R.id.tvBudget));

        // A type that has subtypes is not deleted.
        t.findViewById(R.id.iBtnEditM).performClick();
        // The edit button opens the dialog for the selected main type, 娛樂, which now has two
        // subtypes.
        deleteInLatestDialog();
        assertEquals(t.getString(R.string.del_error), ShadowToast.getTextOfLatestToast());
        assertEquals(5, main.getCount());

        // Picking a subtype hands it back; an expense on it spends its budget.
        click(sub, 0);
        // Outside edit mode a subtype tap returns it as a pick and closes the screen.
        assertTrue(t.isFinishing());
        VoucherEditActivity e = add(home, R.id.action_expense, "電影票", 320);
        e.findViewById(R.id.tietItemType).performClick();
        // Main row 4 and sub row 0 are 娛樂 and 電影, so the 320 expense is booked to that subtype.
        pick(e, 4, 0);
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(320, query("select itemsum from voucher where itsid=(select _id from itemtypesub where title='電影')"));

        shadowOf(home).clickMenuItem(R.id.action_types);
        t = Screens.next(home);
        main = (ListView) t.findViewById(R.id.mainItemList);
        sub = (ListView) t.findViewById(R.id.subItemList);
        click(main, 4);
        // Remaining is 500 − 320 = 180 after reopening the screen.
        assertEquals(String.format(t.getString(R.string.budget_subtype), 500, 180), cell(sub, 0, R.id.tvBudget));
        // In edit mode a tap edits: the budget changes, the used subtype stays, the other goes.
        t.findViewById(R.id.iBtnEditS).performClick();
        click(sub, 0);
        fill("電影", "600");
        // Raising the budget to 600 keeps the spending, so remaining becomes 600 − 320 = 280.
        assertEquals(String.format(t.getString(R.string.budget_subtype), 600, 280), cell(sub, 0, R.id.tvBudget));
        click(sub, 0);
        deleteInLatestDialog();
        // 電影 has a voucher, so its delete is refused.
        assertEquals(t.getString(R.string.del_error), ShadowToast.getTextOfLatestToast());
        click(sub, 1);
        deleteInLatestDialog();
        // 遊戲 has no voucher, so its delete goes through and one subtype is left.
        assertEquals(1, sub.getCount());

        // Places and accounts: one main row each, their own subtypes.
        shadowOf(home).clickMenuItem(R.id.action_places);
        t = Screens.next(home);
        click((ListView) t.findViewById(R.id.mainItemList), 0);
        assertEquals("便利商店", cell((ListView) t.findViewById(R.id.subItemList), 0, R.id.tvTitle));
        // Places have a single main row, so adding main types is hidden.
        assertEquals(android.view.View.GONE, t.findViewById(R.id.iBtnAddM).getVisibility());
        shadowOf(home).clickMenuItem(R.id.action_accounts);
        t = Screens.next(home);
        sub = (ListView) t.findViewById(R.id.subItemList);
        click((ListView) t.findViewById(R.id.mainItemList), 0);
        t.findViewById(R.id.iBtnAddS).performClick();
        fill("銀行", "1000");
        assertEquals(2, sub.getCount());
        // Account rows show their amount as a plain number, not in the budget format used for
        // expense subtypes.
        assertEquals("1000", cell(sub, 1, R.id.tvBudget));
    }

    /** With no book selected (accountId -1, as after the app process restarts) nothing crashes. */
    @Test
    public void noBookSelectedClosesEditorsAndShowsEmptyLists() {
        AccountView home = openBook(1).get();
        shadowOf(home).clickMenuItem(R.id.action_types);
        TypeManageActivity t = Screens.next(home);
        click((ListView) t.findViewById(R.id.mainItemList), 0);
        t.findViewById(R.id.iBtnAddS).performClick();
        AlertDialog sub = ShadowAlertDialog.getLatestAlertDialog();
        t.findViewById(R.id.iBtnAddM).performClick();
        AlertDialog main = ShadowAlertDialog.getLatestAlertDialog();
        // The book id is cleared after both dialogs are open, so their saves run with no book
        // behind them.
        app.schedule.AppSettings.accountId = -1;
        main.findViewById(R.id.btnSet).performClick();
        sub.findViewById(R.id.btnSet).performClick();
        // Both dialogs must close rather than stay open or crash when there is no book to save
        // into.
        assertFalse(main.isShowing());
        assertFalse(sub.isShowing());
        TypeManageActivity again = org.robolectric.Robolectric.buildActivity(AccountTypeView.class, t.getIntent()).setup().get();
        // A screen rebuilt from the same intent with no book selected shows an empty main list.
        assertEquals(0, ((ListView) again.findViewById(R.id.mainItemList)).getCount());
    }
}
