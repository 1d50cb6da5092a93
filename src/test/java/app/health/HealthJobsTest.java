/*
 * Drives the health screens end to end under Robolectric. Profiles are made and edited on the list
 * screen. Each later test then opens one profile's pages, adds, edits and deletes readings there,
 * and checks the rows, the profile summaries and the SQLite tables behind them. The helpers share
 * one pattern: a click starts an activity, Screens.next or nextController builds it, and
 * background loads are awaited by polling while the main looper is idled. Counts are read straight
 * from the database through SchedulerDatabase.
 */
package app.health;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.Screens;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.BodyFatEditView;
import solvira.assistant.view.BodyFatEditView1;
import solvira.assistant.view.BodyFatReportView;
import solvira.assistant.view.BodyFatReportView1;
import solvira.assistant.view.Help;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.BodyFatView;
import solvira.assistant.view.HealthEditView;
import solvira.assistant.view.HealthView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the profile form as a user does: birthday through the date picker, sex through its choice list. */
    private static void fillProfile(HealthEditView e, String name, int year, int sex, String height) {
        // The birthday field is filled only through the picker. Month 0 with day 2 gives January
        // 2, so year 1980 is stored as "1980-01-02". The looper is idled so that the picker's
        // callback writes the field before the next step. Sex is chosen by its index in the list.
        type(e, R.id.tietUserName, name);
        e.findViewById(R.id.tietBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        e.findViewById(R.id.tietSex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sex);
        type(e, R.id.tietHeight, height);
        type(e, R.id.tietWeight, "60");
    }

    /** The home screen, with the help page its first start opens already dropped. */
    private static AssistantMainView home() {
        AssistantMainView home = Screens.home();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /**
     * Returns the first column of the first row as an int, so it also reads single values such as
     * _id or weight. The query must return at least one row.
     */
    private static int count(android.content.Context c, String sql) {
        SQLiteDatabase db = new SchedulerDatabase(c).openWritableDb();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void profilesAreAddedEditedAndDeletedFromTheHomeDrawer() {
        AssistantMainView home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.health, 0);
        ActivityController<HealthView> listCtl = Screens.nextController(home);
        HealthView list = listCtl.get();
        assertNull(shadowOf(list).getNextStartedActivity());

        shadowOf(list).clickMenuItem(R.id.action_add);
        HealthEditView e = Screens.next(list);
        fillProfile(e, "Amy", 1980, 0, "160");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());

        shadowOf(list).clickMenuItem(R.id.action_add);
        e = Screens.next(list);
        fillProfile(e, "Amy", 1975, 1, "175");
        e.findViewById(R.id.btnSet).performClick();
        // A second profile named Amy is refused with a toast and the form stays open, even though
        // its birthday, sex and height differ. Renaming it to Bob lets it save.
        assertEquals("成員已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        type(e, R.id.tietUserName, "Bob");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());

        // Pausing and resuming makes the list read the profiles again, so the two saves become
        // rows.
        listCtl.pause().resume();
        ListView lv = list.findViewById(R.id.lvItemList);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Amy", ((HealthRecord) lv.getAdapter().getItem(0)).getString("username"));
        assertEquals("1980-01-02", ((HealthRecord) lv.getAdapter().getItem(0)).getString("birthday"));
        assertEquals(1, (int) ((HealthRecord) lv.getAdapter().getItem(1)).getInt("sex"));

        // edit Bob: the taken name is refused, a free one saved
        shadowOf(lv).performItemClick(1);
        // A row tap shows a choice list: item 1 edits the profile, and item 0 opens its records,
        // as the last step shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        e = Screens.next(list);
        assertEquals("Bob", ((EditText) e.findViewById(R.id.tietUserName)).getText().toString());
        type(e, R.id.tietUserName, "Amy");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals("成員已存在", ShadowToast.getTextOfLatestToast());
        type(e, R.id.tietUserName, "Carl");
        // With the name now free, a cleared birthday is still refused with the required-fields
        // toast.
        type(e, R.id.tietBirthday, "");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals("名稱,生日需輸入資料", ShadowToast.getTextOfLatestToast());
        type(e, R.id.tietBirthday, "1975-01-02");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        listCtl.pause().resume();
        assertEquals("Carl", ((HealthRecord) lv.getAdapter().getItem(1)).getString("username"));

        // delete Amy with her records
        int amy = ((HealthRecord) lv.getAdapter().getItem(0)).getInt("_id");
        // A reading is stored for Amy so that the delete can be seen removing her readings
        // together with her profile.
        new SchedulerDatabase(list).openWritableDb().execSQL("insert into bodyfat(uid,itemdate) values(" + amy + ",'2024-01-01')");
        shadowOf(lv).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        e = Screens.next(list);
        e.findViewById(R.id.btnDel).performClick();
        // The positive button confirms the delete. The looper is idled so that the deletion and
        // the finish run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
        listCtl.pause().resume();
        assertEquals(1, lv.getAdapter().getCount());
        // None of Amy's bodyfat rows are left, and only one family row remains.
        assertEquals(0, count(list, "select count(*) from bodyfat where uid=" + amy));
        assertEquals(1, count(list, "select count(*) from family"));

        // tapping the row and choosing "open" opens the records of that profile
        shadowOf(lv).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(BodyFatView.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSingleProfileOpensByItself() {
        AssistantMainView home = home();
        HealthView.start(home);
        HealthView list = Screens.next(home);
        shadowOf(list).clickMenuItem(R.id.action_add);
        HealthEditView e = Screens.next(list);
        fillProfile(e, "Amy", 1980, 0, "160");
        e.findViewById(R.id.btnSet).performClick();

        // Once a single profile exists, starting the list goes on to that profile's pages by
        // itself, and the drawer header shows its name.
        HealthView.start(home);
        list = Screens.next(home);
        BodyFatView pages = Screens.next(list);
        assertEquals("Amy", ((android.widget.TextView) ((NavigationView) pages.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * Today's date in the format that records use, compared with the dates the screens fill in.
     */
    private static final String TODAY = DateUtil.formatDay(Calendar.getInstance());

    /** A stored profile of the given age (as the editors count it), opened from the home screen: the single profile opens by itself. */
    private static BodyFatView pagesOf(String name, int age, int sex) {
        return pagesOf(name, age, sex, 0, 160f);
    }

    private static BodyFatView pagesOf(String name, int age, int sex, int unit, float height) {
        AssistantMainView home = home();
        HealthRecord r = new HealthRecord(-1);
        r.put("unit", unit);
        r.put("username", name);
        // With current year Y and age 47, the birthday falls in Y-46 on March 4. So the editors
        // count age as the year difference plus one.
        r.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - age + 1) + "-03-04");
        r.put("sex", sex);
        r.put("height", height);
        // The profile is saved directly through HealthDao, skipping the form. As the only profile,
        // it opens its pages when the list starts.
        assertTrue(HealthDao.save(new SchedulerDatabase(home).openWritableDb(), r));
        HealthView.start(home);
        HealthView list = Screens.next(home);
        return Screens.next(list);
    }

    private static void drawer(BodyFatView pages, int item) {
        ((NavigationView) pages.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static BodyFatListFragment page(BodyFatView pages) {
        // The pager keeps neighbouring fragments alive, so the user-visible hint picks the page on
        // screen.
        for (Fragment f : pages.getSupportFragmentManager().getFragments())
            if (f instanceof BodyFatListFragment && f.getUserVisibleHint()) return (BodyFatListFragment) f;
        throw new AssertionError("no current page");
    }

    /** The current page's list once its background load shows n rows. */
    private static ListView shown(BodyFatView pages, int n) throws InterruptedException {
        ListView lv = page(pages).listView;
        // Polls up to 100 times at 50 ms. Each round idles the main looper so that the background
        // load can deliver its rows. The assertion after the loop reports the last count if it
        // never matches.
        for (int i = 0; i < 100 && (lv.getAdapter() == null || lv.getAdapter().getCount() != n); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, lv.getAdapter().getCount());
        return lv;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String cell(ListView lv, int id) {
        // Builds row 0 afresh from the adapter and reads one of its texts.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
    }

    private static void confirmDelete(android.app.Activity e) {
        e.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
    }

    @Test
    public void bodyFatIsCalculatedSavedEditedAndDeleted() throws Exception {
        BodyFatView pages = pagesOf("Amy", 47, 0);
        shown(pages, 0);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView e = Screens.next(pages);
        // The new reading takes the profile's height of 160, shown as "160.0". Saving with no
        // measures is refused with fatErr.
        assertEquals("160.0", text(e, R.id.etHeight));
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(e.getString(R.string.fatErr), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());

        type(e, R.id.etWeight, "60");
        type(e, R.id.etNeck, "32");
        type(e, R.id.etWaist, "75");
        type(e, R.id.etHips, "95");
        type(e, R.id.etForearm, "24");
        type(e, R.id.etWrist, "15");
        // Calc fills BMI and three fat estimates. Their mean, (33.57 + 29.02 + 25.92) / 3 = 29.50,
        // is the 29.5 the saved row shows later.
        e.findViewById(R.id.btnCalc).performClick();
        assertEquals("23.47", text(e, R.id.tvBMI));
        assertEquals("33.57", text(e, R.id.tvFatBMI));
        assertEquals("29.02", text(e, R.id.tvFatNavy));
        assertEquals("25.92", text(e, R.id.tvFatYMCA));
        // the gauge bands are the cut-offs of a woman of 47
        assertArrayEquals(new int[]{22, 29, 36, 41}, ((app.schedule.GaugeView) ((android.view.ViewGroup) e.findViewById(R.id.llMeter)).getChildAt(0)).values);
        String advice = text(e, R.id.tvFatPS);
        assertTrue(advice, advice.startsWith("體脂肪:標準\n標準體重：56.32\n體位:正常\n"));
        // The advice ends with entry 5 of the suggestion array, after the fat judgement, the ideal
        // weight of 56.32 and the body-shape line.
        assertTrue(advice, advice.endsWith(e.getResources().getStringArray(R.array.bodySuggestion)[5]));
        // a cleared measure cannot be stored: the save says so
        type(e, R.id.etWrist, "");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(e.getString(R.string.process_error), ShadowToast.getTextOfLatestToast());
        type(e, R.id.etWrist, "15");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        // Passes the edit screen's result back to the pages, which reload the current page's list.
        Screens.returnResult(pages, e);
        ListView lv = shown(pages, 1);
        assertEquals("29.5", cell(lv, R.id.tvFat));
        assertEquals("體脂肪:標準", cell(lv, R.id.tvFatCaption));
        assertEquals("標準型", cell(lv, R.id.tvBodyCaption));
        assertEquals(TODAY, cell(lv, R.id.tvDate));

        // the stored record opens again from its row; a heavier weight is saved over it
        shadowOf(lv).performItemClick(0);
        e = Screens.next(pages);
        assertEquals("60.0", text(e, R.id.etWeight));
        type(e, R.id.etWeight, "70");
        e.findViewById(R.id.btnSet).performClick();
        Screens.returnResult(pages, e);
        lv = shown(pages, 1);
        assertEquals("27.4", cell(lv, R.id.tvBMI));
        assertEquals("結實型", cell(lv, R.id.tvBodyCaption));
        assertEquals(1, count(pages, "select count(*) from bodyfat"));
        assertEquals(70, count(pages, "select weight from family"));
        assertEquals(1, count(pages, "select count(*) from family where lastday='" + TODAY + "' and bodyjudge=5"));

        shadowOf(lv).performItemClick(0);
        e = Screens.next(pages);
        confirmDelete(e);
        Screens.returnResult(pages, e);
        shown(pages, 0);
    }

    @Test
    public void anAgeUnder18IsRefused() {
        BodyFatView pages = pagesOf("Kid", 17, 1);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView e = Screens.next(pages);
        // At age 17, the unit label shows the too-young message in place of the unit.
        assertEquals(e.getString(R.string.toYoung), text(e, R.id.tvUseUnit));
    }

    @Test
    public void bloodPressureIsSavedJudgedAndDeleted() throws Exception {
        BodyFatView pages = pagesOf("Bob", 40, 1);
        drawer(pages, R.id.bloodPressure);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView1 e = Screens.next(pages);
        // A new blood-pressure reading is dated today. With only the diastolic value given, the
        // save is refused with mustInput.
        assertEquals(TODAY, text(e, R.id.tietDate));
        type(e, R.id.tietDBP, "85");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(e.getString(R.string.mustInput), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        type(e, R.id.tietSBP, "135");
        // A cleared heart beat fails the save with process_error, and the screen stays open.
        type(e, R.id.tietHeartBeat, "");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(e.getString(R.string.process_error), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        type(e, R.id.tietHeartBeat, "72");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        Screens.returnResult(pages, e);
        ListView lv = shown(pages, 1);
        // In a blood-pressure row the systolic value sits in the BMI cell and the heart beat in
        // the body caption. The profile keeps today's date and judge 4.
        assertEquals("135", cell(lv, R.id.tvBMI));
        assertEquals("收縮壓:偏高", cell(lv, R.id.tvBMICaption));
        assertEquals("舒張壓:偏高", cell(lv, R.id.tvFatCaption));
        assertEquals("心跳:72", cell(lv, R.id.tvBodyCaption));
        assertEquals(1, count(pages, "select count(*) from family where bpday='" + TODAY + "' and bpjudge=4"));

        shadowOf(lv).performItemClick(0);
        e = Screens.next(pages);
        assertEquals("135", text(e, R.id.tietSBP));
        type(e, R.id.tietSBP, "165");
        e.findViewById(R.id.btnSet).performClick();
        Screens.returnResult(pages, e);
        lv = shown(pages, 1);
        assertEquals("收縮壓:嚴重", cell(lv, R.id.tvBMICaption));
        // For blood-pressure rows (itemtype 1), the bodyjudge column holds the reading's judge: 6
        // after the systolic value rises to 165.
        assertEquals(6, count(pages, "select bodyjudge from bodyfat where itemtype=1"));

        shadowOf(lv).performItemClick(0);
        e = Screens.next(pages);
        confirmDelete(e);
        Screens.returnResult(pages, e);
        shown(pages, 0);
    }

    @Test
    public void theDrawerStepsThePagesSwitchesTheRecordsAndOpensReportsAndHelp() throws Exception {
        BodyFatView pages = pagesOf("Amy", 47, 0);
        Calendar now = Calendar.getInstance();
        // Day, week and month modes change the title: the full date with weekday, a range joined
        // by " ~ ", and year-month.
        drawer(pages, R.id.nav_day);
        assertEquals(DateUtil.formatYearMonthDayWeek(now), pages.getTitle().toString());
        drawer(pages, R.id.nav_week);
        assertTrue(pages.getTitle().toString().contains(" ~ "));
        drawer(pages, R.id.nav_month);
        assertEquals(DateUtil.formatYearMonth(now), pages.getTitle().toString());
        // the title picks the date the pages start from
        pages.findViewById(app.resource.ViewIds.toolbar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 1 is February, so picking 2020-02-15 while in month mode titles the pages
        // "2020-02".
        picker.updateDate(2020, 1, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-02", pages.getTitle().toString());

        // The report and help items follow the current kind. Body fat opens BodyFatReportView and
        // help_bodyfat; blood pressure opens BodyFatReportView1 and the help_bp text. Switching
        // back to body fat restores the first report.
        drawer(pages, R.id.halfYearReport);
        assertEquals(BodyFatReportView.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        drawer(pages, R.id.help);
        assertEquals(R.string.help_bodyfat, shadowOf(pages).getNextStartedActivity().getExtras().getInt("helpId"));

        drawer(pages, R.id.bloodPressure);
        drawer(pages, R.id.halfYearReport);
        assertEquals(BodyFatReportView1.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        drawer(pages, R.id.help);
        Help help = Screens.next(pages);
        assertEquals(help.getString(R.string.help_bp), text(help, R.id.tvHelp));
        drawer(pages, R.id.bodyFat);
        drawer(pages, R.id.halfYearReport);
        assertEquals(BodyFatReportView.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }

    private static void store(android.content.Context c, int uid, int type, Calendar date, float bmi, float avg, int judge) {
        // Inserts a reading directly. For type 1, the bmi, fatavg and fatjudge fields carry
        // systolic, diastolic and heart beat, as the chart row 135, 85, 72 shows.
        BodyFatItem item = new BodyFatItem(uid, type);
        item.put("itemdate", DateUtil.formatDay(date));
        item.put("bmi", bmi);
        item.put("fatavg", avg);
        item.put("fatjudge", judge);
        assertTrue(BodyFatDao.insertItem(new SchedulerDatabase(c).openWritableDb(), item));
    }

    /** The chart page the report builds, once its background query has drawn it. */
    private static String chartPage(android.app.Activity report, String after) throws InterruptedException {
        WebView wv = report.findViewById(R.id.wvReport);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Returns the first page data that is non-null and differs from after. Passing ""
            // after blanking the view makes the wait catch the next redraw rather than the blank.
            if (shadowOf(wv).getLastLoadDataWithBaseURL() != null && !shadowOf(wv).getLastLoadDataWithBaseURL().data.equals(after))
                return shadowOf(wv).getLastLoadDataWithBaseURL().data;
            Thread.sleep(50);
        }
        throw new AssertionError("chart not drawn");
    }

    @Test
    public void halfYearChartsAreBuiltFromTheRecords() throws Exception {
        BodyFatView pages = pagesOf("Amy", 47, 0);
        // The only family row's _id is the stored profile's uid.
        int uid = count(pages, "select _id from family");
        Calendar early = Calendar.getInstance();
        // The report window starts on the first day of the month six months back. tooEarly, one
        // day before it, must be left out.
        early.add(Calendar.MONTH, -6);
        early.set(Calendar.DAY_OF_MONTH, 1);
        Calendar tooEarly = (Calendar) early.clone();
        tooEarly.add(Calendar.DATE, -1);
        store(pages, uid, 0, Calendar.getInstance(), 23.47f, 29.5f, 2);
        store(pages, uid, 0, early, 22f, 28f, 2);
        store(pages, uid, 0, tooEarly, 21f, 27f, 2);
        store(pages, uid, 1, Calendar.getInstance(), 135f, 85f, 72);
        // a row with a value that can't be read is left out; the rows after it are still drawn
        Calendar bad = (Calendar) early.clone();
        bad.add(Calendar.DATE, 1);
        store(pages, uid, 0, bad, 25f, 30f, 2);
        // Blanking fatnavy makes this row unreadable.
        new SchedulerDatabase(pages).openWritableDb().execSQL("update bodyfat set fatnavy='' where itemdate='" + DateUtil.formatDay(bad) + "'");

        drawer(pages, R.id.halfYearReport);
        ActivityController<BodyFatReportView> ctl = Screens.nextController(pages);
        String html = chartPage(ctl.get(), null);
        assertEquals(TODAY + " 半年報表", ctl.get().getTitle().toString());
        // Only the early and today rows are charted, in date order. Their first two values are
        // fatavg and bmi, and the three estimates read 0 because store sets none.
        assertTrue(html, html.contains("arrayToDataTable([['日期','體脂肪平均','BMI','BMI推算','海軍公式','YMCA公式'],['"
                + DateUtil.formatDay(early) + "',28,22,0,0,0],['" + TODAY + "',29.5,23.47,0,0,0],]);"));
        // back from the background: the rows are drawn once again, not twice
        ((WebView) ctl.get().findViewById(R.id.wvReport)).loadDataWithBaseURL("http://", "", "text/html", "utf-8", null);
        ctl.pause().resume();
        assertEquals(html, chartPage(ctl.get(), ""));

        drawer(pages, R.id.bloodPressure);
        drawer(pages, R.id.halfYearReport);
        BodyFatReportView1 bp = Screens.next(pages);
        assertTrue(chartPage(bp, null).contains("[['日期','收縮壓','舒張壓','心跳'],['" + TODAY + "',135,85,72],]);"));
    }

    @Test
    public void aCommaDecimalLocaleStillSavesAndEditsBodyFat() throws Exception {
        java.util.Locale old = java.util.Locale.getDefault();
        // German formatting uses a decimal comma, yet "70.5" typed with a point must be stored as
        // 70.5.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            BodyFatView pages = pagesOf("Amy", 47, 0);
            shadowOf(pages).clickMenuItem(R.id.action_add);
            BodyFatEditView e = Screens.next(pages);
            type(e, R.id.etWeight, "60");
            e.findViewById(R.id.btnSet).performClick();
            assertTrue(e.isFinishing());
            Screens.returnResult(pages, e);
            ListView lv = shown(pages, 1);
            shadowOf(lv).performItemClick(0);
            e = Screens.next(pages);
            type(e, R.id.etWeight, "70.5");
            e.findViewById(R.id.btnSet).performClick();
            assertTrue(e.isFinishing());
            assertEquals(1, count(pages, "select count(*) from bodyfat where weight=70.5"));
        } finally {
            java.util.Locale.setDefault(old);
        }
    }

    @Test
    public void theMonthListSkipsAnUnreadableRowAndARowTappedDuringAReloadOpensTheRowShown() throws Exception {
        BodyFatView pages = pagesOf("Amy", 47, 0);
        int uid = count(pages, "select _id from family");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        store(pages, uid, 0, day, 23.47f, 29.5f, 2);
        String first = DateUtil.formatDay(day);
        day.set(Calendar.DAY_OF_MONTH, 2);
        store(pages, uid, 0, day, 25f, 30f, 2);
        // The second reading of the month is made unreadable, so the list shows only the first.
        new SchedulerDatabase(pages).openWritableDb().execSQL("update bodyfat set fatnavy='' where itemdate='" + DateUtil.formatDay(day) + "'");
        page(pages).refresh();
        ListView lv = shown(pages, 1);

        // the month is emptied and read again; a tap before the new rows are shown picks the row on screen
        new SchedulerDatabase(pages).openWritableDb().execSQL("delete from bodyfat");
        page(pages).refresh();
        // Waits until the reload has posted work to the main looper, then taps without idling, so
        // the stale row on screen is what opens.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        shadowOf(lv).performItemClick(0);
        BodyFatEditView e = Screens.next(pages);
        assertEquals(first, text(e, R.id.btnDate));
    }

    // Rules the jobs rest on

    @Test
    public void oneVisitKeepsTheSummariesOfBothKindsOnTheProfileList() throws Exception {
        BodyFatView pages = pagesOf("Amy", 47, 0);
        drawer(pages, R.id.bloodPressure);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView1 bp = Screens.next(pages);
        type(bp, R.id.tietSBP, "135");
        type(bp, R.id.tietDBP, "85");
        bp.findViewById(R.id.btnSet).performClick();
        Screens.returnResult(pages, bp);
        drawer(pages, R.id.bodyFat);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView e = Screens.next(pages);
        type(e, R.id.etWeight, "60");
        e.findViewById(R.id.btnSet).performClick();
        Screens.returnResult(pages, e);
        // the body-fat save must not write back the profile copy from before the reading
        assertEquals(1, count(pages, "select count(*) from family where bpday='" + TODAY + "' and bpjudge=4 and lastday='" + TODAY + "'"));

        // Zed has a blood-pressure judge of 5 and no body-fat data. Zed is saved after Amy, so Zed
        // is row 1.
        HealthRecord other = new HealthRecord(-1);
        other.put("username", "Zed");
        other.put("birthday", "1990-01-01");
        other.put("bpjudge", 5);
        HealthDao.save(new SchedulerDatabase(pages).openWritableDb(), other);
        AssistantMainView home = home();
        HealthView.start(home);
        HealthView list = Screens.next(home);
        ListView lv = list.findViewById(R.id.lvItemList);
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("標準型", ((TextView) row.findViewById(R.id.tvBodyCaption)).getText().toString());
        assertEquals("血壓:偏高", ((TextView) row.findViewById(R.id.tvBPCaption)).getText().toString());
        // a recycled row shows the next profile's own captions: none for body fat, an odd judge marked "-"
        row = lv.getAdapter().getView(1, row, lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tvBodyCaption)).getText().toString());
        assertEquals("血壓:偏高-", ((TextView) row.findViewById(R.id.tvBPCaption)).getText().toString());
    }

    @Test
    public void imperialProfilesAreJudgedInPoundsAndInches() throws Exception {
        // Unit 1 with a height of 63 makes the profile imperial, so the label names inches and
        // pounds and the ideal weight comes out as 124.2.
        BodyFatView pages = pagesOf("Amy", 47, 0, 1, 63f);
        shadowOf(pages).clickMenuItem(R.id.action_add);
        BodyFatEditView e = Screens.next(pages);
        assertEquals("單位英制(吋/磅)", text(e, R.id.tvUseUnit));
        type(e, R.id.etWeight, "132");
        type(e, R.id.etNeck, "12.6");
        type(e, R.id.etWaist, "35");
        type(e, R.id.etHips, "37.4");
        type(e, R.id.etForearm, "9.45");
        type(e, R.id.etWrist, "5.9");
        e.findViewById(R.id.btnCalc).performClick();
        assertEquals("23.41", text(e, R.id.tvBMI));
        String advice = text(e, R.id.tvFatPS);
        assertTrue(advice, advice.contains("標準體重：124.2\n"));
        assertTrue(advice, advice.contains(String.format(e.getString(R.string.waistAlert), 80)));
        assertTrue(advice, advice.endsWith(e.getResources().getStringArray(R.array.bodySuggestion)[5]));
    }

    @Test
    public void fatEstimatesFollowSexAgeAndWeight() {
        BodyFatCalculator c = new BodyFatCalculator();
        // At the same BMI and age, sex 0 gets 10.8 points more fat than sex 1. A waist of 0 makes
        // the navy estimate 0.
        assertEquals(10.8, c.calcFatBmi(25, 0, 40) - c.calcFatBmi(25, 1, 40), 0.001);
        assertEquals(17.01, c.calcFatNavy(1, 175, 38, 85, 95), 0.01);
        assertEquals(0, c.calcFatNavy(1, 175, 38, 0, 95), 0);
        // the same fat against each sex's and age's cut-offs
        assertEquals(1, c.fatJudgeIndex(25, 30, 0));
        assertEquals(3, c.fatJudgeIndex(25, 30, 1));
        assertEquals(0, c.fatJudgeIndex(22, 65, 0));
        assertEquals(-1, c.fatJudgeIndex(0, 30, 0));
        // weight against the ideal one (±10 %), crossed with the fat judge
        assertEquals(0, c.bodyJudgeIndex(60, 50, 0));
        assertEquals(4, c.bodyJudgeIndex(60, 60, 3));
        assertEquals(8, c.bodyJudgeIndex(60, 70, 4));
    }
}
