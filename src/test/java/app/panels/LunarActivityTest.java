/*
 * Tests the almanac page. It is served by a local AlmanacSite server reached through
 * HttpFetcher.hostOverride. The test first checks that the page's action resolves to LunarView in
 * this package, then opens the page from the home drawer and compares its title and rows with
 * today's data from AlmanacSite.almanac. Waiting reuses InvoiceActivityTest.awaitAnswer, and
 * stopServer resets the static override after each test.
 */
package app.panels;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.Screens;
import app.util.HttpFetcher;
import sites.AlmanacSite;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.LunarView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LunarActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // hostOverride is static, so it is cleared here to keep other tests from reaching the
        // stopped server.
        HttpFetcher.hostOverride = null;
        if (server != null) server.stop(0);
    }

    @Test
    public void drawerItemStartsTheAlmanacOfTodayFromTheSite() throws Exception {
        server = AlmanacSite.start(0);
        HttpFetcher.hostOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The same call that builds the server's
        // answer gives the expected JSON for today.
        JSONObject day = new JSONObject(AlmanacSite.almanac(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)));

        // The page is registered for its action; the intent resolves to it.
        Intent intent = new Intent("tw.mat.cs.solvira.schedule.LUNAR").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LunarView.class.getName(), found.activityInfo.name);
        // The home screen's drawer item opens it.
        AssistantMainView home = Screens.home();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.lunar, 0);
        ActivityController<LunarView> page = Screens.nextController(home);
        InvoiceActivityTest.awaitAnswer();

        LunarView lunar = page.get();
        // The title joins the lunar string with the JSON's month, date and animal fields,
        // separated by single spaces.
        assertEquals(lunar.getString(R.string.lunar) + " " + day.getString("nml_Lunar_Month") + " "
                + day.getString("nml_Lunar_Date") + " " + day.getString("animal"), lunar.getTitle().toString());
        LinearLayout rows = lunar.findViewById(R.id.llItemList);
        // Rows 0 to 9 describe the whole day, and row 9, 月令, is the last of them.
        assertEquals("全日(科技紫微網)", text(rows, 0));
        assertEquals("吉時　" + day.getString("nml_Jshi"), text(rows, 1));
        assertEquals("月令　" + day.getString("nml_Yl"), text(rows, 9));
        // Then each of the twelve periods: a header and its five fields (吉神 or 凶煞 by the period's luck).
        JSONArray times = day.getJSONArray("Times");
        // Each of the twelve periods takes six rows, a header and five fields, so period k's
        // header is at 10 + 6k. The last period, k = 11, starts at row 76, which gives 10 + 72 =
        // 82 rows in all.
        assertEquals("子時(23-1)", text(rows, 10));
        assertEquals("宜　" + times.getJSONObject(0).getString("Yi"), text(rows, 11));
        assertEquals("亥時(21-23)", text(rows, 10 + 11 * 6));
        assertEquals("宜　" + times.getJSONObject(11).getString("Yi"), text(rows, 10 + 11 * 6 + 1));
        assertEquals(10 + 12 * 6, rows.getChildCount());

        // Resumed again, the rows are not doubled.
        page.pause().resume();
        InvoiceActivityTest.awaitAnswer();
        // A second fetch on resume must replace the rows, so the count stays at 82.
        assertEquals(10 + 12 * 6, rows.getChildCount());
    }

    private static String text(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i)).getText().toString();
    }
}
