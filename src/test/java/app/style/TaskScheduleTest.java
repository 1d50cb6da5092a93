/*
 * Drives the task screen as a user would and checks both what is shown and what the tasklist table
 * holds. The path runs from home into the task list, then a date picker moves the day and drawer
 * items switch between day, week, month, chart and report pages, the editor and the style list.
 * Tasks are seeded by writing rows directly through TaskDb, and rows reads them back in insertion
 * order as pipe-joined strings. Page contents arrive from a background load, so pageShowing must
 * run after every page change before a page's views are searched.
 */
package app.style;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.Screens;
import app.core.DayPagerAdapter;
import app.resource.ViewIds;
import app.schedule.AppSettings;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import solvira.assistant.view.Help;
import solvira.assistant.view.TaskColorSelectView;
import solvira.assistant.view.TaskColorView;
import solvira.assistant.view.TaskEditView;
import solvira.assistant.view.TaskReportView;
import solvira.assistant.view.TaskView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskScheduleTest {

    private static void save(String title, String sdate, String stime, String edate, String etime) {
        save(title, sdate, stime, edate, etime, 0);
    }

    private static void save(String title, String sdate, String stime, String edate, String etime, int reminder) {
        // Every seeded task has reminder time equal to start date and time, cycle mode 0, cycle
        // time 0 and style 0 (the last argument). This is why such rows read back ending in 0|0|0
        // after the reminder.
        Task t = new Task(-1, title, sdate, stime, edate, etime, "", -1, reminder, sdate + " " + stime, 0, 0, -1, 0);
        assertTrue(TaskDb.saveTask(new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb(), t));
    }

    /** title|sdate|stime|edate|etime|reminder|cyclemode|cycletime|style of every stored task. */
    private static List<String> rows() {
        Cursor c = new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb().rawQuery(
                "select title,sdate,stime,edate,etime,reminder,cyclemode,cycletime,style from tasklist order by _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder(c.getString(0));
            // Columns 1 to 8 follow the title, joined with '|', and integer columns come back as
            // their text. Field 5 is the reminder, 6 and 7 are the cycle mode and time, and 8 is
            // the style, which is how the split checks below index them.
            for (int i = 1; i < 9; i++) b.append('|').append(c.getString(i));
            rows.add(b.toString());
        }
        c.close();
        return rows;
    }

    private static void texts(View v, List<String> out) {
        // Walks depth first, parent before children. EditText is a TextView too, so editable
        // fields are collected as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static View find(View v, String text) {
        // Returns the first exact match in depth-first order, or null. Callers go two parents up
        // to reach the clickable row, so a title that is not on the page ends in a
        // NullPointerException there.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private static TaskListFragment page(TaskView screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The current fragment is always cast to TaskListFragment, including after the drawer
        // switches to the chart page.
        return (TaskListFragment) ((DayPagerAdapter) pager.getAdapter()).getCurrentFragment();
    }

    /** Waits for the page's background load (a plain thread, then message 9999) to show title. */
    private static List<String> pageShowing(TaskView screen, String title) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // Up to 100 tries of 50 ms, about five seconds. The page is looked up again and the list
        // rebuilt from scratch on each try, so it follows a page the drawer switched and never
        // keeps stale texts. If the title never shows, the last texts are returned for the
        // caller's assertion to print.
        for (int i = 0; i < 100 && !shown.contains(title); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            shown.clear();
            texts(page(screen).getView().findViewById(R.id.lvItemList2), shown);
        }
        return shown;
    }

    private static NavigationView nav(View v) {
        if (v instanceof NavigationView) return (NavigationView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NavigationView r = nav(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    private static void drawer(TaskView screen, int id) {
        // performIdentifierAction runs the item's handler as a tap would, without opening the
        // drawer. Idling then runs whatever the handler posted.
        nav(screen.getWindow().getDecorView()).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the task screen from home and moves it to 2026-03-10 with the title's date picker. */
    private static TaskView taskScreen() {
        solvira.assistant.view.AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnTask).performClick();
        // Screens.next picks up the activity the click started. It is then moved to the fixed day
        // the tests seed their tasks on.
        TaskView screen = Screens.next(home);
        goTo(screen, 2026, 2, 10);
        return screen;
    }

    private static void goTo(TaskView screen, int year, int month, int day) {
        screen.findViewById(ViewIds.toolbar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in Calendar, so 2 is the month written 03 in the seeded dates.
        picker.updateDate(year, month, day);
        // The date only applies through the positive button. Idling lets the screen handle it
        // before the caller goes on.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void taskScreenPagesShowThePageTasks() throws Exception {
        save("晨會", "2026-03-10", "09:00", "2026-03-10", "10:00");
        save("出差", "2026-03-12", "14:00", "2026-03-13", "18:00");
        save("年會", "2026-03-25", "18:00", "2026-03-25", "21:00");
        SQLiteDatabase db = new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb();
        // The class and shift are written with plain SQL. classid 1 relies on the class being the
        // first row of an empty classlist.
        db.execSQL("insert into classlist(fullname,stime,etime) values('早班','06:00','14:00')");
        db.execSQL("insert into workschedule(wdate,classid,stime,etime) values('2026-03-10',1,'06:00','14:00')");
        TaskView screen = taskScreen();
        List<String> shown = pageShowing(screen, "晨會");
        // The shift's start time appears on the day page beside the task. The two-day task that
        // starts later is absent.
        assertTrue(shown.toString(), shown.contains("06:00"));
        assertFalse(shown.contains("出差"));
        // a work shift is listed, grey, and opens no editor
        View shift = (View) find(page(screen).getView(), "早班").getParent().getParent();
        assertFalse(shift.hasOnClickListeners());
        assertTrue(screen.getTitle().toString().startsWith("2026 3/10"));

        drawer(screen, R.id.nav_week);
        // The week page holds the day's task and the later two-day task, but not the task later in
        // the month.
        shown = pageShowing(screen, "出差");
        assertTrue(shown.contains("晨會"));
        assertFalse(shown.contains("年會"));
        drawer(screen, R.id.nav_month);
        assertTrue(pageShowing(screen, "年會").contains("出差"));

        // expand/collapse all: the first toggle collapses every listed header
        View detail = page(screen).getView().findViewById(R.id.llDetail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        // detail is the first header's detail view, looked up on the month page before the toggle.
        drawer(screen, R.id.itemOpenClose);
        assertEquals(View.GONE, detail.getVisibility());

        drawer(screen, R.id.help);
        assertEquals(Help.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorAddsEditsAndDeletesTasks() throws Exception {
        TaskView screen = taskScreen();
        shadowOf(screen).clickMenuItem(R.id.action_add);
        TaskEditView edit = Screens.next(screen);
        ((EditText) edit.findViewById(R.id.tietSDate)).setText("2026-03-10");
        ((EditText) edit.findViewById(R.id.tietSTime)).setText("08:30");
        ((EditText) edit.findViewById(R.id.tietEDate)).setText("2026-03-10");
        ((EditText) edit.findViewById(R.id.tietETime)).setText("09:30");
        edit.findViewById(R.id.btnSet).performClick();
        // A save with dates and times but no title is refused with a toast, and the editor stays
        // open.
        assertEquals("行程需輸入資料", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etTitle)).setText("晨跑");
        ((EditText) edit.findViewById(R.id.tietETime)).setText("08:00");
        edit.findViewById(R.id.btnSet).performClick();
        // With a title set, an end time before the start on the same day is refused next.
        assertEquals("時間錯誤", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.tietETime)).setText("09:30");
        ((EditText) edit.findViewById(R.id.tietNote)).setText("河濱");

        // options: reminder, repeat weekly on the 3rd
        edit.findViewById(R.id.tietOption).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.ckReminder)).setChecked(true);
        ((Spinner) options.findViewById(R.id.spCycleMode)).setSelection(1);
        // Idled between the two spinners so the cycle-mode selection is handled before the
        // cycle-time spinner is set.
        shadowOf(getMainLooper()).idle();
        ((Spinner) options.findViewById(R.id.spCycleTime)).setSelection(2);
        options.findViewById(R.id.btnSave).performClick();
        // Cycle time index 2 is shown as 3 in the option summary but stored as 2 in the row
        // checked below, next to cycle mode 1.
        assertEquals(edit.getString(R.string.reminder) + ":" + edit.getString(R.string.use) + " "
                        + edit.getString(R.string.cycle) + edit.getString(R.string.mode) + ":" + edit.getString(R.string.week) + " - 3",
                ((EditText) edit.findViewById(R.id.tietOption)).getText().toString());

        // style picked from the style list
        edit.findViewById(R.id.ibStyle).performClick();
        TaskColorSelectView pick = Screens.next(edit);
        ListView styles = pick.findViewById(R.id.lvItemList);
        // Position 2 of the style list becomes style 2 in the saved row. returnResult hands the
        // picker's result back to the editor before the save.
        styles.performItemClick(null, 2, 2);
        Screens.returnResult(edit, pick);
        edit.findViewById(R.id.btnSet).performClick();
        assertTrue(edit.isFinishing());
        save("午餐", "2026-03-10", "12:00", "2026-03-10", "13:00");
        // Though the reminder box was checked, this task stores reminder 0. The second task is
        // seeded directly so there is a row to delete later.
        assertEquals("[晨跑|2026-03-10|08:30|2026-03-10|09:30|0|1|2|2, 午餐|2026-03-10|12:00|2026-03-10|13:00|0|0|0|0]",
                rows().toString());

        // edit: a tap on the row in the page opens it
        screen = taskScreen();
        pageShowing(screen, "晨跑");
        ((View) find(page(screen).getView(), "晨跑").getParent().getParent()).performClick();
        edit = Screens.next(screen);
        EditText title = edit.findViewById(R.id.etTitle);
        assertEquals("晨跑", title.getText().toString());
        title.setText("晨泳");
        edit.findViewById(R.id.btnSet).performClick();
        // Saving the opened task rewrites row 0 instead of adding a third row.
        assertEquals("晨泳", rows().get(0).split("\\|")[0]);

        ((View) find(page(screen).getView(), "午餐").getParent().getParent()).performClick();
        edit = Screens.next(screen);
        edit.findViewById(R.id.btnDel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals(1, rows().size());
    }

    @Test
    public void savingKeepsAReminderOnlyForAStartStillAhead() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 3);
        Calendar today = DateUtil.now();
        String day = DateUtil.formatDay(today);
        // The start is three hours ahead, or 23:59 when three hours later is already tomorrow. For
        // example, at 22:30 the later time is 01:30 of the next day, so 23:59 today is used.
        String time = DateUtil.formatDay(later).equals(day) ? DateUtil.formatCalendarTime(later) : "23:59";
        save("復診", "2026-03-10", "09:00", "2026-03-10", "10:00", 2);
        save("取件", day, time, day, "23:59", 3);

        TaskView screen = taskScreen();
        pageShowing(screen, "復診");
        ((View) find(page(screen).getView(), "復診").getParent().getParent()).performClick();
        Screens.<TaskEditView>next(screen).findViewById(R.id.btnSet).performClick();
        // The seeded reminder 2 becomes 0 when the editor saves the task again, before the
        // reminder setting is turned on below.
        assertEquals("0", rows().get(0).split("\\|")[5]);

        AppSettings.setReminder(screen, AppSettings.prefs(), true);
        goTo(screen, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        pageShowing(screen, "取件");
        ((View) find(page(screen).getView(), "取件").getParent().getParent()).performClick();
        Screens.<TaskEditView>next(screen).findViewById(R.id.btnSet).performClick();
        // With the setting on and today's page shown, the same save stores reminder 1 for a start
        // still ahead.
        assertEquals("1", rows().get(1).split("\\|")[5]);
        // a task of today restarts the reminders: from O on, an alarm
        assertNotNull(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void timelineAndReportPagesAreBuiltFromThePageTasks() throws Exception {
        save("晨會", "2026-03-10", "09:00", "2026-03-10", "10:30");
        // The apostrophe checks escaping in the generated script: the title must appear as O\'Neil
        // inside its quoted string.
        save("O'Neil 來訪", "2026-03-10", "14:00", "2026-03-10", "15:00");
        TaskView screen = taskScreen();
        pageShowing(screen, "晨會");
        drawer(screen, R.id.task_list_chart);
        WebView web = page(screen).getView().findViewById(R.id.webView1);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Rows are numbered from '1' in page order, and dates use JavaScript's zero-based month,
        // so 2 is the month saved as 03. Every row, the last included, ends with a comma before
        // ]);.
        assertTrue(html, html.contains("['1','晨會',new Date(2026,2,10,9,0,0),new Date(2026,2,10,10,30,0)],"
                + "['2','O\\'Neil 來訪',new Date(2026,2,10,14,0,0),new Date(2026,2,10,15,0,0)],]);"));
        assertTrue(html.contains("new google.visualization.Timeline("));

        drawer(screen, R.id.taskReport);
        TaskReportView report = Screens.next(screen);
        html = shadowOf((WebView) report.findViewById(R.id.wvReport)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("['2','O\\'Neil 來訪',new Date(2026,2,10,14,0,0),new Date(2026,2,10,15,0,0)]"));
    }

    @Test
    public void stylesAreListedAddedEditedAndDeleted() throws Exception {
        TaskView screen = taskScreen();
        drawer(screen, R.id.taskStyle);
        TaskColorView styles = Screens.next(screen);
        ListView list = styles.findViewById(R.id.lvItemList);
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(styles).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSet).performClick();
        assertEquals("名稱須輸入資料", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etFullName)).setText("一般");
        dialog.findViewById(R.id.btnSet).performClick();
        assertEquals("名稱已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etFullName)).setText("家庭");
        dialog.findViewById(R.id.btnBColor).performClick();
        Dialog colors = ShadowDialog.getLatestDialog();
        GridView grid = colors.findViewById(ViewIds.gridViewColors);
        // The grid item is the colour value itself, read before the click so the stored background
        // can be compared with it.
        int picked = (Integer) grid.getAdapter().getItem(3);
        grid.performItemClick(null, 3, 3);
        dialog.findViewById(R.id.btnSet).performClick();
        assertEquals(4, list.getAdapter().getCount());
        // sorted by name
        TaskColor added = (TaskColor) list.getAdapter().getItem(2);
        assertEquals("家庭", added.getString("tasktype"));
        assertEquals(picked, (int) added.getInt("bcolor"));
        // The text colour is derived from the background: black gives white, and anything else is
        // XORed with 0x999999, leaving alpha alone. For example, 0xff112233 gives 0xff88bbaa.
        assertEquals(picked == 0xff000000 ? 0xffffffff : picked ^ 0x999999, (int) added.getInt("fcolor"));

        // edit row 1
        list.performItemClick(null, 1, 1);
        // A row click opens a two-item menu in which item 0 edits and item 1 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFullName)).setText("工作");
        dialog.findViewById(R.id.btnSet).performClick();
        assertEquals("工作", ((TaskColor) list.getAdapter().getItem(1)).getString("tasktype"));

        // row 0 is refused; a used style is deleted and its tasks fall back to 0
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(styles.getString(R.string.del_error), ShadowToast.getTextOfLatestToast());
        // The last argument 1 is the task's style, which is expected to be the style at list row 1
        // deleted next.
        Task t = new Task(-1, "t", "2026-03-10", "09:00", "2026-03-10", "10:00", "", -1, 0, "", 0, 0, -1, 1);
        TaskDb.saveTask(new SchedulerDatabase(styles).openWritableDb(), t);
        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        // Once the delete is confirmed the list is back to three, and the task's style field reads
        // 0.
        assertEquals("0", rows().get(0).split("\\|")[8]);
    }

    /** Two tasks saved into one bundle under their own prefixes each come back with their own style. */
    @Test
    public void tasksKeepTheirOwnStyleThroughABundle() {
        android.os.Bundle b = new android.os.Bundle();
        Task a = Task.createEmpty(), c = Task.createEmpty();
        a.setStyle(new TaskColor(1, "工作", 0xffffffff, 0xff112233));
        c.setStyle(new TaskColor(2, "家庭", 0xff000000, 0xff445566));
        // Both tasks share one bundle, so the distinct prefixes must keep the second save from
        // overwriting the first. The fourth TaskColor argument is the colour getBackgroundColor
        // returns.
        a.saveTo(b, "A");
        c.saveTo(b, "B");
        assertEquals(0xff112233, Task.fromBundleWithPrefix(b, "A").getBackgroundColor());
        assertEquals(0xff445566, Task.fromBundleWithPrefix(b, "B").getBackgroundColor());
    }
}
