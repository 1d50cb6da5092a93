/*
 * Drives the e-invoice screen from scan to saved vouchers, using the list, widget and database
 * helpers of VoucherTest. A fake SCAN handler is registered so the screen offers scanning, and the
 * capture screen is handed both QR texts as intent extras rather than a camera image. Its result
 * goes back to the invoice screen, which fills the ID, date, total and item list. The test then
 * turns one item into a voucher through the voucher editor. Last, it checks that all-in-one makes
 * a single voucher at the invoice total.
 */
package app.voucher;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.Screens;
import solvira.assistant.view.AccountView;
import solvira.view.BarcodeCaptureView;
import tw.mat.cs.solvira.schedule.R;

import static app.voucher.VoucherTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    /** Left code: id, ROC date, random, sales and total in hex, buyer, seller, check; then two items. */
    static final String LEFT = "AB12345678" + "1151216" + "1234" + "00000080" + "00000087"
            + "00000000" + "12345678" + "ABCDEFGHIJKLMNOPQRSTUVWX" + ":**********:2:3:1:紅茶:1:30:麵包:2:25";
    /**
     * The right code holds the item that did not fit on the left, so the scanned list should have
     * three rows, not two.
     */
    static final String RIGHT = "**牛奶:1:55";

    static String text(InvoiceActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedInvoiceItemsBecomeVouchers() {
        // A zxing SCAN handler is what the screen looks for before it offers scanning.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), scanner);
        AccountView home = openBook(0).get();
        shadowOf(home).clickMenuItem(R.id.action_einvoice);
        InvoiceActivity inv = Screens.next(home);
        // A negative x lands on the left drawable of the ID field; with the SCAN handler
        // registered, this starts the capture screen, whose intent is read next.
        tapDrawable(inv.findViewById(R.id.tietID), -1000);
        Intent capture = shadowOf(inv).getNextStartedActivity();
        // The codes go on the captured intent as extras, so the capture screen reads them as if
        // scanned and no camera is needed.
        capture.putExtra("code1", LEFT).putExtra("code2", RIGHT);
        BarcodeCaptureView camera = Robolectric.buildActivity(BarcodeCaptureView.class, capture).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        // The third child of the capture layout's root is the control that accepts the codes; the
        // test depends on that child order.
        root.getChildAt(2).performClick();
        // The capture screen's result is delivered with request code 0, the same path a real scan
        // takes back into the invoice screen.
        shadowOf(inv).receiveResult(capture, 0, shadowOf(camera).getResultIntent());
        assertEquals("AB12345678", text(inv, R.id.tietID));
        // The ROC date 1151216 is expected as 2026-12-16, that is, year 115 plus 1911.
        assertEquals("2026-12-16", text(inv, R.id.tietDate));
        // Total 00000087 in hex is 135, which matches the items 30 + 2×25 + 55.
        assertEquals("135", text(inv, R.id.tietTotal));
        ListView items = (ListView) inv.findViewById(R.id.dlvItemList);
        assertEquals(3, items.getCount());

        // One item becomes a voucher and leaves the list.
        click(items, 1);
        VoucherEditActivity e = Screens.next(inv);
        assertEquals("麵包", ((EditText) e.findViewById(R.id.tietItemName)).getText().toString());
        e.findViewById(R.id.btnSet).performClick();
        Screens.returnResult(inv, e);
        assertEquals(2, items.getCount());
        // 麵包 costs 2 × 25, so its voucher sum is 50, and the invoice ID is stored in ps so the
        // voucher can be traced back.
        assertEquals(50, query("select itemsum from voucher where itemname='麵包' and ps='AB12345678'"));

        // All in one: a single voucher at the invoice total, listing the items; a name is needed.
        inv.findViewById(R.id.btnAllInOne).performClick();
        e = Screens.next(inv);
        e.findViewById(R.id.btnSet).performClick();
        assertEquals("名稱輸入資料", ShadowToast.getTextOfLatestToast());
        type(e, R.id.tietItemName, "超市");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        // The all-in-one voucher takes the invoice total of 135 even though 麵包 already left the
        // list; the remaining items would only sum to 85.
        assertEquals(135, query("select itemsum from voucher where itemname='超市' and itemdate='2026-12-16'"));
        // ps starts with the bracketed invoice number and ends with the last item's line, name,
        // price x count = sum.
        assertEquals(1, query("select count(*) from voucher where ps like '發票號碼[AB12345678]%牛奶 55 x 1 = 55'"));
    }
}
