/*
 * Checks that colours picked in the theme editor reach the voucher pages only after the custom
 * theme is switched on and saved. Each pick taps a preview part, which opens a colour grid dialog,
 * and returns the colour at the chosen position. Leaving the editor unsaved must leave the pages
 * with no background. After saving, the page background, total text and income row take the picked
 * colours, and a new editor must reopen with the saved state. The shared book and page helpers
 * come from VoucherTest.
 */
package app.voucher;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.Screens;
import app.resource.ViewIds;
import solvira.assistant.view.AccountView;
import tw.mat.cs.solvira.schedule.R;

import static app.voucher.VoucherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditTest {
    /** Taps a preview part and picks the colour at pos in the picker; returns that colour. */
    static int pickColour(ThemeEditActivity t, int part, int pos) {
        t.findViewById(part).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) d.findViewById(ViewIds.gridViewColors);
        // No row view is passed, so the grid's item listener has to pick the colour by position
        // alone.
        grid.performItemClick(null, pos, pos);
        // The colour grid's adapter items are boxed colour ints, so the returned value can be
        // compared straight against widget colours.
        return (Integer) grid.getAdapter().getItem(pos);
    }

    @Test
    public void savedColoursReachTheVoucherPages() {
        AccountView home = openBook(0).get();
        add(home, R.id.action_income, "薪水", 30000).findViewById(R.id.btnSet).performClick();
        shadowOf(home).clickMenuItem(R.id.action_theme);
        ThemeEditActivity t = Screens.next(home);
        int background = pickColour(t, R.id.root, 3);
        int income = pickColour(t, R.id.inB, 7);
        int incomeMain = pickColour(t, R.id.inMain, 9);
        int totalText = pickColour(t, R.id.total, 5);
        // The preview applies a pick at once, before anything is saved.
        assertEquals(totalText, ((TextView) t.findViewById(R.id.total)).getCurrentTextColor());
        // Leaving without saving keeps the default look.
        Screens.returnResult(home, t);
        // A null background is the default look, so nothing from the unsaved picks may reach the
        // page.
        assertNull(page(home).getBackground());

        ((CheckBox) t.findViewById(R.id.cbCustomTheme)).setChecked(true);
        // Saving is what finishes the editor; the result is then handed to the book screen, which
        // repaints its page.
        shadowOf(t).clickMenuItem(R.id.action_save);
        assertTrue(t.isFinishing());
        Screens.returnResult(home, t);
        assertEquals(background, ((ColorDrawable) page(home).getBackground()).getColor());
        assertEquals(totalText, ((TextView) page(home).findViewById(R.id.tvTotal)).getCurrentTextColor());
        // The income row takes the income colours.
        ListView lv = page(home).findViewById(R.id.lvItemList);
        // Row 0 is the only voucher in the book, the 30000 income added above, so it must wear the
        // income background and title colours.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(income, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(incomeMain, ((TextView) row.findViewById(R.id.tvTitle)).getCurrentTextColor());
        // A second editor starts from the saved colours.
        shadowOf(home).clickMenuItem(R.id.action_theme);
        t = Screens.next(home);
        // The checkbox and preview colour come back from storage, not from the earlier editor,
        // proving the save persisted.
        assertTrue(((CheckBox) t.findViewById(R.id.cbCustomTheme)).isChecked());
        assertEquals(totalText, ((TextView) t.findViewById(R.id.total)).getCurrentTextColor());
    }
}
