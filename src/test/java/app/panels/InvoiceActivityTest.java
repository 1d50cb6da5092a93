/*
 * Tests the invoice page against a local HTTP server that InvoiceSite fills with a random draw.
 * HttpFetcher.hostOverride is pointed at that server, and the page is opened from the home drawer.
 * The checks cover the no-network toast, the title and prize rows built from the site's data, the
 * red part of a split number, no duplicate rows after a resume, and an empty answer. connect and
 * awaitAnswer are static and package-visible, and LunarActivityTest reuses awaitAnswer. stopServer
 * runs after each test.
 */
package app.panels;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.Screens;
import app.util.HttpFetcher;
import sites.InvoiceSite;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.UniformInvoiceView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // hostOverride is static, so it is reset after every test. Otherwise later tests in the
        // same JVM would still be sent to the stopped server.
        HttpFetcher.hostOverride = null;
        if (server != null) server.stop(0);
    }

    static void connect(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. Otherwise a Wi-Fi network in the
        // CONNECTED state is installed.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Idles the main looper until the page's background fetch has answered (or 10 s passed). */
    static void awaitAnswer() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // Sleeps 50 ms at a time, for at most 200 rounds (10 s), while the main looper has nothing
        // queued. When the background fetch posts its result, the loop ends and the last idle runs
        // that result.
        for (int i = 0; i < 200 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
    }

    private static ActivityController<UniformInvoiceView> openFromDrawer(AssistantMainView home) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.invoive, 0);
        // The drawer item starts the page, and awaitAnswer lets the fetch started during its
        // creation finish before the controller is returned.
        ActivityController<UniformInvoiceView> page = Screens.nextController(home);
        awaitAnswer();
        return page;
    }

    @Test
    public void drawerItemShowsTheDrawOfTheSiteAndAnEmptyAnswerShowsNothing() throws Exception {
        InvoiceSite site = InvoiceSite.draw(new Random());
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        server = site.start(0);
        HttpFetcher.hostOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        AssistantMainView home = Screens.home();

        // Without a network the drawer item only says so.
        while (shadowOf(home).getNextStartedActivity() != null) ;
        connect(false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.invoive, 0);
        assertEquals(home.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        connect(true);
        ActivityController<UniformInvoiceView> page = openFromDrawer(home);
        UniformInvoiceView invoice = page.get();
        assertEquals(site.period, invoice.getTitle().toString());
        List<String> expected = new ArrayList<>();
        for (Map.Entry<String, List<String>> prize : site.prizes.entrySet())
            for (String number : prize.getValue()) expected.add(prize.getKey() + "　" + number.replace("-", ""));
        LinearLayout rows = invoice.findViewById(R.id.llItemList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(((TextView) rows.getChildAt(i)).getText().toString());
        assertEquals(expected, shown);
        // The second part of a split number is red.
        String split = site.prizes.get("頭獎").get(0);
        Spanned row = (Spanned) ((TextView) rows.getChildAt(expected.indexOf("頭獎　" + split.replace("-", "")))).getText();
        // Takes the second ForegroundColorSpan on that row, which must be opaque red (0xffff0000)
        // and cover exactly the digits after the dash, "5678" in the example above.
        ForegroundColorSpan red = row.getSpans(0, row.length(), ForegroundColorSpan.class)[1];
        assertEquals(0xffff0000, red.getForegroundColor());
        assertEquals(split.substring(split.indexOf('-') + 1), row.subSequence(row.getSpanStart(red), row.getSpanEnd(red)).toString());

        // Resumed again, the page is fetched again and its rows are not doubled.
        page.pause().resume();
        awaitAnswer();
        // The resume fetches the page again, and the row count still equals the expected list, so
        // old rows are cleared before new ones are added.
        assertEquals(expected.size(), rows.getChildCount());

        // A site that answers nothing: the page shows nothing.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The replacement server answers 200 with a length of -1, which HttpServer sends as a
        // response with no body.
        server.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        server.start();
        HttpFetcher.hostOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        invoice = openFromDrawer(home).get();
        // With nothing parsed, the title stays "統一發票" and the list is empty.
        assertEquals("統一發票", invoice.getTitle().toString());
        assertEquals(0, ((LinearLayout) invoice.findViewById(R.id.llItemList)).getChildCount());
    }
}
