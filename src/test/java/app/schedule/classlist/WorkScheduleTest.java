/*
 * Runs the work-schedule screens end to end: the month calendar, the shift editor, the class list
 * and editor, the theme editor, the wage report, range delete, the today marker and the database
 * helper. Rows are seeded directly through ClassDao and EventDao and checked afterwards with count
 * queries, each call using a fresh SchedulerDatabase that it closes. Each test therefore sees its
 * own seeded rows plus whatever the screens wrote. Screens are reached from btnSWT with button
 * mode 2, and schedule menu items are clicked by plain index. Taps and dialog confirms idle the
 * main looper, so posted work is done before the asserts.
 */
package app.schedule.classlist;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.Screens;
import app.calendar.CalendarFragment;
import app.main.classlist.WorkScheduleEditActivity;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkScheduleTest {
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Formatted with the same DateUtil.formatDate that dayPosition compares against, so a lookup
     * by this string finds today's cell.
     */
    private static final String today = DateUtil.formatDate(new Date());

    private static ActivityController<WorkScheduleActivity> openSchedule() {
        // Button mode 2 is stored first so that btnSWT opens the work schedule; the timetable
        // tests store 1 for the other screen.
        AppSettings.setSwBtnMode(ctx(), AppSettings.prefs(), 2);
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnSWT).performClick();
        // The controller of the started schedule is taken first. The empty loop then drains any
        // further queued starts from home so they cannot show up in later lookups.
        ActivityController<WorkScheduleActivity> c = Screens.nextController(home);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return c;
    }

    private static void tap(AdapterView<?> list, int position) {
        // performItemClick needs a view, so one is built from the adapter for the position. The
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs whatever the click posted to the main looper, such as a dialog or an
        // activity start, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicks the positive button of the newest dialog, then idles so the button's work
        // finishes first.
        shadowOf(getMainLooper()).idle();
    }

    private static void pickColor(int index) {
        // Only works while a colour dialog is open, for example right after a colour button click;
        // it taps the swatch at that index.
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors), index);
    }

    private static int count(String sql) {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        Cursor c = db.openWritableDb().rawQuery(sql, null);
        // count(*) always yields exactly one row, so the result of moveToFirst is not checked.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeHelper();
        return n;
    }

    private static void storeClass(String name, int fcolor, int bcolor, int wage, float hours) {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        // Classes get ids in insertion order here, so the first stored class is class id 1 and the
        // second is 2, as the shift rows and queries below assume.
        ClassDao.saveClass(db.openWritableDb(), new ClassBean(-1, name, "08:00", "16:00", 1, fcolor, bcolor, "", wage, hours));
        db.closeHelper();
    }

    private static void storeShift(String date, int classId, String notes, int wage, float hours, int otWage, float otHours) {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        // Every seeded shift uses 08:00 to 16:00; only the date, class, notes, wage, hours and
        // overtime figures vary.
        EventDao.save(db.openWritableDb(), new WorkRecord(-1, date, classId, notes, wage, hours, otWage, otHours,
                "08:00", "16:00", "08:00", "16:00"));
        db.closeHelper();
    }

    private static CalendarFragment page(WorkScheduleActivity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Returns the fragment at CalendarFragment.centerPage, which the tests treat as the
        // current month's page.
        return (CalendarFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(CalendarFragment.centerPage);
    }

    private static GridView days(WorkScheduleActivity a) {
        return page(a).getView().findViewById(R.id.gvCalendar);
    }

    private static int dayPosition(GridView g, String date) {
        // Compares formatted dates at every position, so it works whatever weekday the grid starts
        // on; a date that is not found fails with that date.
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            if (DateUtil.formatDate((Date) g.getAdapter().getItem(i)).equals(date)) return i;
        throw new AssertionError(date);
    }

    private static LinearLayout dayCell(WorkScheduleActivity a, String date) {
        GridView g = days(a);
        // Builds a fresh view for the date's position instead of reading a child already laid out
        // on screen.
        return (LinearLayout) g.getAdapter().getView(dayPosition(g, date), null, g);
    }

    /** The month page shows the shifts in class colours, lunar labels, first weekday from the options. */
    @Test
    public void monthPageShowsShifts() {
        // First-week option 1 makes the grid start on Sunday, which is checked below on item 0 and
        // on the weekday header.
        AppSettings.setWsFirstWeek(ctx(), AppSettings.prefs(), 1);
        storeClass("早班", 0xFF000000, 0xFFFFFF00, 0, 0);
        storeClass("晚班", 0xFFFFFFFF, 0xFF0000FF, 0, 0);
        storeShift(today, 1, "", 0, 0, 0, 0);
        // Two shifts are stored on today, one with notes, so the day cell gets two shift labels.
        storeShift(today, 2, "帶鑰匙", 0, 0, 0, 0);
        WorkScheduleActivity a = openSchedule().get();
        GridView g = days(a);
        Calendar first = Calendar.getInstance();
        first.setTime((Date) g.getAdapter().getItem(0));
        assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));
        GridView week = page(a).getView().findViewById(R.id.gvWeek);
        assertEquals("日", week.getAdapter().getItem(0));

        LinearLayout cell = dayCell(a, today);
        // Shift labels start at child 2 of the day cell, in stored order, and a shift with notes
        // is shown with a leading asterisk.
        TextView shift1 = (TextView) cell.getChildAt(2), shift2 = (TextView) cell.getChildAt(3);
        assertEquals("早班", shift1.getText().toString());
        // Label colours come from the class: 0xFFFFFF00, the first class's bcolor, as background,
        // and 0xFFFFFFFF, the second class's fcolor, as text.
        assertEquals(0xFFFFFF00, ((ColorDrawable) shift1.getBackground()).getColor());
        assertEquals("*晚班", shift2.getText().toString());
        assertEquals(0xFFFFFFFF, shift2.getCurrentTextColor());
        // The lunar label is child 2 of the cell's first child and must match DateInfo's holiday
        // label for today.
        TextView lunar = (TextView) ((LinearLayout) cell.getChildAt(0)).getChildAt(2);
        assertEquals(View.VISIBLE, lunar.getVisibility());
        assertEquals(new app.util.DateInfo(new Date()).getHolidayLabel(), lunar.getText().toString());
    }

    /**
     * Works only when the day holds at most one shift; when a day has several, the callers tap it
     * themselves to handle the chooser dialog.
     */
    private static WorkScheduleEditActivity tapDay(ActivityController<WorkScheduleActivity> c, String date) {
        GridView g = days(c.get());
        tap(g, dayPosition(g, date));
        return Screens.next(c.get());
    }

    /** A day tap opens the shift editor: class picked, saved, edited, one of several deleted. */
    @Test
    public void shiftEditorAddsEditsDeletes() {
        storeClass("早班", 0xFF000000, 0xFFFFFF00, 180, 8);
        storeClass("晚班", 0xFFFFFFFF, 0xFF0000FF, 200, 6);
        ActivityController<WorkScheduleActivity> c = openSchedule();
        WorkScheduleEditActivity e = tapDay(c, today);
        assertEquals(today, ((EditText) e.findViewById(R.id.tietDate)).getText().toString());
        // Saving with no class chosen shows a toast and keeps the editor open.
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(e.getString(R.string.select_first) + e.getString(R.string.cl_title), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        e.findViewById(R.id.tietClass).performClick();
        ClassPickActivity pick = Screens.next(e);
        // Row 1 is the second stored class, so the editor fills in 晚班 and its wage of 200.
        tap((ListView) pick.findViewById(R.id.lvItemList), 1);
        Screens.returnResult(e, pick);
        assertEquals("晚班", ((EditText) e.findViewById(R.id.tietClass)).getText().toString());
        assertEquals("200", ((EditText) e.findViewById(R.id.tietHourlyWage)).getText().toString());
        ((EditText) e.findViewById(R.id.tietOvertimeHour)).setText("1.5");
        ((EditText) e.findViewById(R.id.tietSTime)).setText("12:00");
        // With overtime 1.5 and start 12:00 set, the saved end time is still 16:00, the time the
        // class has.
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        assertEquals(1, count("select count(*) from workschedule where classid=2 and hourlywage=200 and overtimeeffectivehour=1.5 and etime='16:00'"));
        // Pausing and resuming reloads the month, so the new shift appears in today's cell.
        c.pause().resume();
        assertEquals("晚班", ((TextView) dayCell(c.get(), today).getChildAt(2)).getText().toString());

        // A day holding a single shift opens that shift directly in the editor.
        e = tapDay(c, today);
        assertEquals("晚班", ((EditText) e.findViewById(R.id.tietClass)).getText().toString());
        ((EditText) e.findViewById(R.id.etPS)).setText("代班");
        e.findViewById(R.id.btnSet).performClick();
        assertEquals(1, count("select count(*) from workschedule where notes='代班'"));

        // A second shift on today makes the next tap show a chooser; item 1 is the 晚班 shift.
        storeShift(today, 1, "", 180, 8, 0, 0);
        c.pause().resume();
        GridView g = days(c.get());
        tap(g, dayPosition(g, today));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        e = Screens.next(c.get());
        assertEquals("晚班", ((EditText) e.findViewById(R.id.tietClass)).getText().toString());
        e.findViewById(R.id.btnDel).performClick();
        // Delete first asks for confirmation and removes only the chosen shift, so the class 1
        // shift remains.
        confirm();
        assertTrue(e.isFinishing());
        assertEquals(0, count("select count(*) from workschedule where classid=2"));
        assertEquals(1, count("select count(*) from workschedule"));
    }

    /**
     * Opens a new class editor from the add item, fills it with fixed times and 8.5 effective
     * hours, and saves. The editor is returned so callers can check whether it finished or keep
     * editing it after a refusal.
     */
    private static ClassEditActivity addClass(ClassListActivity list, String name, String wage, boolean inUse) {
        shadowOf(list).clickMenuItem(R.id.action_add);
        ClassEditActivity e = Screens.next(list);
        ((EditText) e.findViewById(R.id.etFullName)).setText(name);
        ((EditText) e.findViewById(R.id.tietSTime)).setText("09:00");
        ((EditText) e.findViewById(R.id.tietETime)).setText("18:00");
        ((EditText) e.findViewById(R.id.tietHourlyWage)).setText(wage);
        ((EditText) e.findViewById(R.id.tietEffectiveHour)).setText("8.5");
        ((Switch) e.findViewById(R.id.switchUse)).setChecked(inUse);
        e.findViewById(R.id.btnSet).performClick();
        return e;
    }

    /** Classes are added (name required and unique), edited, and deleted with their shifts. */
    @Test
    public void classesAddEditDelete() {
        ActivityController<WorkScheduleActivity> w = openSchedule();
        // Menu item 1 of the schedule opens the class list.
        shadowOf(w.get()).clickMenuItem(1);
        ActivityController<ClassListActivity> c = Screens.nextController(w.get());
        ClassListActivity list = c.get();
        // An empty name is refused with a toast and the editor stays open, so the same editor is
        // reused below.
        ClassEditActivity e = addClass(list, "", "180", true);
        assertEquals("須輸入資料", ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.btnBColor).performClick();
        // A background colour is picked before the name is filled in, and the save that follows
        // keeps both.
        pickColor(3);
        ((EditText) e.findViewById(R.id.etFullName)).setText("早班");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        assertTrue(addClass(list, "夜班", "220", false).isFinishing());
        // A name that already exists is refused, so only two classes remain after the reload.
        addClass(list, "早班", "100", true);
        assertEquals("班別已存在", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        ListView lv = list.findViewById(R.id.lvItemList);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, count("select count(*) from classlist where fullname='早班' and hourlywage=180 and effectivehour=8.5 and isuse=1 and stime='09:00'"));
        assertEquals(1, count("select count(*) from classlist where fullname='夜班' and isuse=0"));

        storeShift("2000-01-01", 1, "", 180, 8, 0, 0);
        storeShift("2999-01-01", 1, "", 180, 8, 0, 0);
        // One shift in the past, one in the future and today's shift for class 2. The wage edit
        // below reaches only the future class 1 shift, so the 2000 row keeps 180.
        storeShift(today, 2, "", 220, 8, 0, 0);
        tap(lv, 0);
        // Chooser item 0 edits the class.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        e = Screens.next(list);
        assertEquals("早班", ((EditText) e.findViewById(R.id.etFullName)).getText().toString());
        ((EditText) e.findViewById(R.id.tietHourlyWage)).setText("190");
        e.findViewById(R.id.btnSet).performClick();
        assertTrue(e.isFinishing());
        assertEquals(1, count("select count(*) from workschedule where classid=1 and hourlywage=190 and wdate='2999-01-01'"));
        assertEquals(1, count("select count(*) from workschedule where classid=1 and hourlywage=180"));

        c.pause().resume();
        tap(lv, 1);
        // Chooser item 1 deletes. Once confirmed, class 2 and its shifts go, leaving only the two
        // class 1 shifts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(0, count("select count(*) from workschedule where classid=2"));
        assertEquals(2, count("select count(*) from workschedule"));
    }

    /** The theme editor saves the ws.theme settings and the month pages use them. */
    @Test
    public void themeSavedAndUsed() {
        ActivityController<WorkScheduleActivity> w = openSchedule();
        // Menu item 3 opens the theme editor.
        shadowOf(w.get()).clickMenuItem(3);
        ThemeEditActivity t = Screens.next(w.get());
        // btnTheme2 sets cell and in-month colours. btnLunar opens the colour grid, and swatch 5
        // becomes the lunar colour, which is read back from the lunar1 sample view.
        t.findViewById(R.id.btnTheme2).performClick();
        t.findViewById(R.id.btnLunar).performClick();
        pickColor(5);
        int lunar = ((TextView) t.findViewById(R.id.lunar1)).getCurrentTextColor();
        ((android.widget.CheckBox) t.findViewById(R.id.cbCustomTheme)).setChecked(true);
        // The custom-theme box is ticked before saving, and getUseCustom reports it.
        shadowOf(t).clickMenuItem(R.id.action_save);
        assertTrue(t.isFinishing());
        ThemeStore s = new ThemeStore(ctx());
        assertTrue(s.getUseCustom());
        assertEquals(0xFFFCFFD2, s.getCellBColor());
        assertEquals(0xFFE3FCFF, s.getInMonthBColor());
        assertEquals(lunar, s.getLunarColor());
        assertEquals(0xFFC75CD5, s.getLunar1Color());

        // After the reload, the day cell's background is the stored cell colour.
        w.pause().resume();
        LinearLayout cell = dayCell(w.get(), today);
        assertEquals(0xFFFCFFD2, ((ColorDrawable) cell.getBackground()).getColor());
    }

    /** The wage report sums wages and overtime pay over a date range; empty dates are refused. */
    @Test
    public void wageReportOverRange() {
        storeClass("早班", 0, 0, 0, 0);
        storeClass("晚班", 0, 0, 0, 0);
        storeShift("2026-03-02", 1, "", 200, 8, 300, 2);
        storeShift("2026-03-03", 2, "", 250, 4, 0, 0);
        // Two March shifts and one April shift; the range below covers March only, so the April
        // row is left out.
        storeShift("2026-04-01", 1, "", 200, 8, 0, 0);
        ActivityController<WorkScheduleActivity> w = openSchedule();
        // Menu item 4 opens the wage report.
        shadowOf(w.get()).clickMenuItem(4);
        WorkWageReportActivity r = Screens.next(w.get());
        EditText start = r.findViewById(R.id.tietSDate), end = r.findViewById(R.id.tietEDate);
        // An empty start date is refused with a toast, and the total stays "?".
        start.setText("");
        r.findViewById(R.id.btnCale).performClick();
        assertEquals(r.getString(R.string.requireDate), ShadowToast.getTextOfLatestToast());
        assertEquals("?", ((TextView) r.findViewById(R.id.tvTotalWage)).getText().toString());
        start.setText("2026-03-01");
        end.setText("2026-03-31");
        r.findViewById(R.id.btnCale).performClick();
        // Pay is 200 × 8 + 250 × 4 = 2600, plus overtime 300 × 2 = 600, for 3,200. Hours are 8 + 4
        // + 2 = 14, and 3200 / 14 = 228.57, shown as 229.
        assertEquals("3,200", ((TextView) r.findViewById(R.id.tvTotalWage)).getText().toString());
        assertEquals("14.0", ((TextView) r.findViewById(R.id.tvTotalHour)).getText().toString());
        assertEquals("229", ((TextView) r.findViewById(R.id.tvAvgHourWage)).getText().toString());
        assertEquals("600", ((EditText) r.findViewById(R.id.tietOvertimeWage)).getText().toString());
    }

    /** The range delete removes one class's shifts between two dates; no range is refused. */
    @Test
    public void rangeDeleteOneClass() {
        storeClass("早班", 0, 0, 0, 0);
        storeClass("晚班", 0, 0, 0, 0);
        storeShift("2026-03-02", 1, "", 0, 0, 0, 0);
        storeShift("2026-03-02", 2, "", 0, 0, 0, 0);
        storeShift("2026-03-10", 2, "", 0, 0, 0, 0);
        // Class 2 has shifts on 03-02, 03-10 and 04-01, and class 1 has one on 03-02.
        storeShift("2026-04-01", 2, "", 0, 0, 0, 0);
        ActivityController<WorkScheduleActivity> w = openSchedule();
        // Menu item 5 opens the range-delete dialog.
        shadowOf(w.get()).clickMenuItem(5);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Spinner sp = d.findViewById(R.id.spinnerWork);
        // The spinner lists both classes, and position 1 selects class 2.
        assertEquals(2, sp.getAdapter().getCount());
        sp.setSelection(1);
        // Idling lets the selection listener run before the dates are entered.
        shadowOf(getMainLooper()).idle();
        ((EditText) d.findViewById(R.id.tietSTime)).setText("2026-03-01");
        // With only the start date set, delete is refused with a message dialog and nothing is
        // removed.
        d.findViewById(R.id.btnDel).performClick();
        assertEquals(ctx().getString(R.string.please_set_date_range),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) d.findViewById(R.id.tietETime)).setText("2026-03-31");
        d.findViewById(R.id.btnDel).performClick();
        confirm();
        assertEquals(ctx().getString(R.string.process_ok), ShadowToast.getTextOfLatestToast());
        // Class 2's two March shifts are removed, while class 1's 03-02 shift and class 2's 04-01
        // shift remain, so two rows are left.
        assertEquals(0, count("select count(*) from workschedule where classid=2 and wdate<'2026-04-01'"));
        assertEquals(2, count("select count(*) from workschedule"));
    }

    private static int topColor(WorkScheduleActivity a, Calendar day) {
        // Builds a MonthAdapter for the day's month and returns the background colour of the first
        // child of that day's cell. A clone is passed so the caller's Calendar is never shared
        // with the adapter.
        app.calendar.MonthAdapter m = new app.calendar.MonthAdapter(a, (Calendar) day.clone());
        for (int i = 0; i < m.getCount(); i++)
            if (DateUtil.formatDate((Date) m.getItem(i)).equals(DateUtil.formatDate(day.getTime())))
                return ((ColorDrawable) ((LinearLayout) m.getView(i, null, days(a))).getChildAt(0).getBackground()).getColor();
        throw new AssertionError(day.getTime());
    }

    /** Today's month and day in another year's month page are not marked as today. */
    @Test
    public void todayMarkedOnlyInItsOwnYear() {
        WorkScheduleActivity a = openSchedule().get();
        Calendar before = Calendar.getInstance();
        // Four years back gives the same month and day in a different year, so the two colours
        // must differ.
        before.add(Calendar.YEAR, -4);
        assertNotEquals(topColor(a, Calendar.getInstance()), topColor(a, before));
    }

    /** Asking the helper for its folder leaves a database the caller already holds open. */
    @Test
    public void databasePathKeepsTheHeldDatabaseOpen() {
        // getDatabasePath is called while a writable database from the same helper is held, and
        // the later query on that held handle must still succeed.
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        android.database.sqlite.SQLiteDatabase held = db.openWritableDb();
        // The returned folder path ends with a slash.
        assertTrue(db.getDatabasePath().endsWith("/"));
        Cursor c = held.rawQuery("select count(*) from workschedule", null);
        assertTrue(c.moveToFirst());
        c.close();
        db.closeHelper();
    }
}
