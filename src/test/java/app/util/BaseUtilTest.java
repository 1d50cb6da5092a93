/*
 * Covers shared utilities: ProgressTask's report message, DesCipher output, HttpFetcher against a
 * local HTTP server, DateInfo's lunar fields, and the choices DialogUtils passes to a listener.
 * Background work reports through a Handler on the main looper, so runTask polls and idles the
 * looper until a message lands. The fetch test redirects requests through
 * HttpFetcher.hostOverride, which stopServer clears after every test.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {

    private int runTask(BooleanTask task) throws InterruptedException {
        final List<Integer> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        // The task starts from the constructor alone; nothing else is called on the object.
        new ProgressTask(RuntimeEnvironment.getApplication(), task, h);
        // Up to 50 tries of 50 ms. If no message arrives, got.get(0) throws and the test fails.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    @Test
    public void progressTaskSendsSuccessOnlyForTrue() throws Exception {
        // 9999 is the success message. A false result and a thrown exception must each still send
        // some other message, since runTask needs one to return.
        assertEquals(9999, runTask(new BooleanTask() {
            @Override
            public Boolean run(String... params) {
                return true;
            }
        }));
        assertNotEquals(9999, runTask(new BooleanTask() {
            @Override
            public Boolean run(String... params) {
                return false;
            }
        }));
        assertNotEquals(9999, runTask(new BooleanTask() {
            @Override
            public Boolean run(String... params) {
                throw new IllegalStateException("db");
            }
        }));
    }

    @Test
    public void desCipherIsDeterministic() {
        DesCipher a = new DesCipher();
        a.initEncryptCipher();
        DesCipher b = new DesCipher();
        b.initEncryptCipher();
        String once = a.encrypt("pw1salt");
        assertEquals(once, b.encrypt("pw1salt"));
        assertNotEquals(once, a.encrypt("pw2salt"));
        // The output is non-empty and does not carry the plain text; separate instances given
        // equal input give equal output.
        assertFalse(once.isEmpty() || once.contains("pw1"));
    }

    private HttpServer server;

    @After
    public void stopServer() {
        HttpFetcher.hostOverride = null;
        // Clearing the override keeps later tests from being sent to a local port.
        if (server != null) server.stop(0);
    }

    @Test
    public void fetchReadsOverriddenHostElseEmpty() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get_Nmlinfo.php", exchange -> {
            byte[] body = "農民曆".getBytes("UTF-8");
            // The length is the byte count of the UTF-8 body, nine bytes for three CJK characters,
            // not the string's length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Port 0 let the system choose a free port, read back here. With the override, the
        // request's path and query reach the local server, whose context matches on the path
        // alone.
        HttpFetcher.hostOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("農民曆", HttpFetcher.fetch("https://ecal.click108.com.tw/get_Nmlinfo.php?y=2024"));
        // A missing page and a host that does not answer both give "".
        assertEquals("", HttpFetcher.fetch("https://ecal.click108.com.tw/none"));
        server.stop(0);
        // After the stop nothing answers on the port, and fetch still returns an empty string
        // instead of throwing.
        assertEquals("", HttpFetcher.fetch("https://ecal.click108.com.tw/get_Nmlinfo.php"));
    }

    @Test
    public void dateInfoLunarDay() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.FEBRUARY, 10, 12, 0, 0);
        // The chosen day is day 1 of lunar month 1, while the Gregorian day of month stays 10.
        DateInfo newYear = new DateInfo(c);
        assertEquals(1, newYear.get(DateInfo.LUNAR_DAY));
        assertEquals(1, newYear.get(DateInfo.LUNAR_MONTH));
        assertEquals(10, newYear.get(Calendar.DAY_OF_MONTH));
        c.set(2024, Calendar.FEBRUARY, 9);
        // Moving the time recomputes the lunar fields, so the day before is day 30 of the previous
        // lunar month.
        newYear.setTimeInMillis(c.getTimeInMillis());
        assertEquals(30, newYear.get(DateInfo.LUNAR_DAY));
    }

    @Test
    public void dialogChoicesHandOnWhichAndOkOnly() {
        android.app.Activity a = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
        final List<Integer> which = new ArrayList<>();
        DialogInterface.OnClickListener l = (d, w) -> which.add(w);
        DialogUtils.showEditDeleteMenu(a, l);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DialogUtils.showConfirm(a, "刪除?", l);
        // The negative button produces no listener call, so only the menu's item 1 and the
        // positive confirm are recorded. Idling runs any posted clicks before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        DialogUtils.showConfirm(a, "刪除?", l);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, DialogInterface.BUTTON_POSITIVE), which);
    }
}
