/*
 * Drives the lesson timetable under Robolectric: the cell grid, the cell editor and lesson picker,
 * the lesson list and editor, session management, clearing, the week strip, and saving cells to a
 * Bundle. Rows are seeded with TimetableDb.saveCell and checked with count queries, each on a
 * fresh SchedulerDatabase that is closed straight after. The grid adapter holds one TimetableCell
 * per position, row by row. Column 0 holds the session caption and the other columns hold days, so
 * positions below are worked out as row × columns + column. Screens are reached from btnSWT with
 * button mode 1.
 */
package app.schedule.lesson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import app.Screens;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.util.DimenUtils;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.TaskEditView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    private static WorkTableActivity openTable() {
        // Button mode 1 makes btnSWT open the timetable.
        AppSettings.setSwBtnMode(RuntimeEnvironment.getApplication(), AppSettings.prefs(), 1);
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnSWT).performClick();
        // After the timetable is taken, the empty loop drains any further queued starts from home.
        WorkTableActivity t = Screens.next(home);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return t;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicks the newest dialog's positive button, then idles so its work is done before the
        // caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idles after the click so any dialog or activity start it posted is already in place.
        shadowOf(getMainLooper()).idle();
    }

    private static TimetableCell cell(WorkTableActivity t, int position) {
        // Reads the TimetableCell model behind a position rather than its view.
        return (TimetableCell) ((GridView) t.findViewById(R.id.drag_grid)).getAdapter().getItem(position);
    }

    private static int count(String sql) {
        DatabaseHelperBase db = new SchedulerDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.openWritableDb().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeHelper();
        return n;
    }

    private static void storeCell(int week, int session, int lesson) {
        DatabaseHelperBase db = new SchedulerDatabase(RuntimeEnvironment.getApplication());
        // The lesson id refers to the preset lessons, where 1 shows as 國 and 2 as 英 in the asserts
        // below.
        TimetableDb.saveCell(db.openWritableDb(), new TimetableCell(-1, 0, week, session, lesson, ""));
        db.closeHelper();
    }

    /** The grid follows the options; the week strip and the first-time tip show. */
    @Test
    public void gridFollowsOptions() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Week mode 6, session mode 1 and a 60 dp cell height are stored before opening, so the
        // grid is built from them.
        AppSettings.setShowWeekMode(ctx, AppSettings.prefs(), 6);
        AppSettings.setShowSessionMode(ctx, AppSettings.prefs(), 1);
        AppSettings.setCellHeight(ctx, AppSettings.prefs(), 60);
        WorkTableActivity t = openTable();
        GridView grid = t.findViewById(R.id.drag_grid);
        // Six columns and eleven session rows make 66 cells.
        assertEquals(6, grid.getNumColumns());
        assertEquals(11 * 6, grid.getAdapter().getCount());
        // Position 6 is column 0 of the second row, the session caption, which in session mode 1
        // is just the number 2.
        TextView caption = grid.getAdapter().getView(6, null, grid).findViewById(R.id.textView);
        assertEquals("2", caption.getText().toString());
        // The 60 dp cell height is converted to pixels and applied as the caption's minimum
        // height.
        assertEquals(DimenUtils.dpToPx(t, 60), caption.getMinHeight());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The first fragment is the week strip, and its day grid has the same six columns as the
        // timetable.
        Fragment page = t.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof WeekFragment);
        assertEquals(6, ((GridView) page.getView().findViewById(R.id.gvCalendar)).getNumColumns());
    }

    /** The grid places stored cells by week mode and captions sessions by session mode. */
    @Test
    public void gridPlacesCellsByWeekMode() {
        storeCell(3, 2, 1);
        storeCell(6, 1, 2);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Session mode 2 with week mode 8 gives eight columns, with weeks 1 to 7 in columns 1 to
        // 7. Week 3 session 2 is at 8 + 3 = 11, and week 6 session 1 is at 6.
        List<TimetableCell> week = WorkTableActivity.buildGrid(ctx, 2, 8, null);
        assertEquals("國", week.get(8 + 3).getCaption());
        assertEquals("英", week.get(6).getCaption());
        // Session mode 2 captions show only the start and end times.
        assertEquals("09:10\n10:00", week.get(8).getCaption());
        // Week mode 6 gives six columns, so week 3 session 2 is at 6 + 3 = 9 and column 5 (week 5)
        // is empty. Session mode 0 puts the session number before the times.
        List<TimetableCell> weekdays = WorkTableActivity.buildGrid(ctx, 0, 6, null);
        assertEquals("國", weekdays.get(6 + 3).getCaption());
        assertNull(weekdays.get(5).getLesson());
        assertEquals("2\n09:10\n10:00", weekdays.get(6).getCaption());
        // Week mode 3 keeps weeks 6 and 7 after the caption, giving 11 × 3 = 33 cells. Week 6
        // session 1 is at position 1, week 7 session 2 is at 5 and empty, and column 2 carries
        // weekid 7.
        List<TimetableCell> weekend = WorkTableActivity.buildGrid(ctx, 0, 3, null);
        assertEquals(33, weekend.size());
        assertEquals("英", weekend.get(1).getCaption());
        assertNull(weekend.get(3 + 2).getLesson());
        assertEquals(7, weekend.get(2).getInt("weekid").intValue());
    }

    /** A cell tap opens the editor; a lesson is picked, saved, then deleted. */
    @Test
    public void cellEditorSavesAndDeletes() {
        // Text size 20 is stored so the lesson view's size can be checked in sp below.
        AppSettings.setTextSize(RuntimeEnvironment.getApplication(), AppSettings.prefs(), 20);
        WorkTableActivity t = openTable();
        GridView grid = t.findViewById(R.id.drag_grid);
        // Position 0 is a caption cell, so tapping it starts nothing.
        tap(grid, 0);
        assertNull(shadowOf(t).getNextStartedActivity());

        // Each pair is a grid position and a picker row. Position 1 is week 1 session 1, and 8 × 2
        // + 3 = 19 is week 3 session 3. Picker rows 1 and 2 give 英 and 數.
        int[][] picks = { { 1, 1 }, { 8 * 2 + 3, 2 } };
        for (int[] p : picks) {
            tap(grid, p[0]);
            CellEditActivity e = Screens.next(t);
            // Saving before a lesson is picked shows select_lesson and keeps the editor open.
            e.findViewById(R.id.btnSet).performClick();
            assertEquals(t.getString(R.string.select_lesson), ShadowToast.getTextOfLatestToast());
            assertFalse(e.isFinishing());
            e.findViewById(R.id.tietFullName).performClick();
            LessonPickerActivity picker = Screens.next(e);
            tap((ListView) picker.findViewById(R.id.lvItemList), p[1]);
            // The picker's result is handed back to the editor, which fills the lesson field.
            Screens.returnResult(e, picker);
            ((EditText) e.findViewById(R.id.etCellPS)).setText("room " + p[1]);
            e.findViewById(R.id.btnSet).performClick();
            assertTrue(e.isFinishing());
            // The editor's result is handed to the timetable, which then shows the new cell.
            Screens.returnResult(t, e);
        }
        assertEquals("英", cell(t, 1).getCaption());
        TextView lesson = grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView);
        // The text size in pixels divided by scaledDensity gives back the stored 20 sp.
        assertEquals(20f, lesson.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals("數", cell(t, 19).getCaption());
        // The note typed in the editor is kept in the cell's cellps value.
        assertEquals("room 2", cell(t, 19).getString("cellps"));
        assertEquals(2, count("select count(*) from schoolworktable"));

        tap(grid, 1);
        CellEditActivity e = Screens.next(t);
        assertEquals("英文", ((EditText) e.findViewById(R.id.tietFullName)).getText().toString());
        // After confirmation, deleting empties position 1 and leaves one stored row.
        e.findViewById(R.id.btnDel).performClick();
        confirm();
        assertTrue(e.isFinishing());
        Screens.returnResult(t, e);
        assertNull(cell(t, 1).getLesson());
        assertEquals(1, count("select count(*) from schoolworktable"));
    }

    private static LessonEditActivity addLesson(LessonListActivity list) {
        shadowOf(list).clickMenuItem(R.id.action_add);
        return Screens.next(list);
    }

    /**
     * Fills both names and saves. A refused save keeps the editor open, so fill can be called
     * again on the same editor.
     */
    private static void fill(LessonEditActivity e, String full, String shortName) {
        ((EditText) e.findViewById(R.id.tietFullName)).setText(full);
        ((EditText) e.findViewById(R.id.tietSName)).setText(shortName);
        e.findViewById(R.id.btnSet).performClick();
    }

    /** Lessons are added with colours, names are checked, edited, and a used one is kept. */
    @Test
    public void lessonsAddEditDelete() {
        WorkTableActivity t = openTable();
        // Menu item 2 opens the lesson list.
        shadowOf(t).clickMenuItem(2);
        org.robolectric.android.controller.ActivityController<LessonListActivity> c = Screens.nextController(t);
        LessonListActivity list = c.get();
        ListView lv = list.findViewById(R.id.lvItemList);
        // Three lessons exist before any are added.
        assertEquals(3, lv.getAdapter().getCount());

        LessonEditActivity e = addLesson(list);
        e.findViewById(R.id.btnBColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView colors = picker.findViewById(R.id.gridViewColors);
        // The swatch's colour is read from the adapter before the tap, to compare later with the
        // stored bcolor.
        int color = (Integer) colors.getAdapter().getItem(2);
        tap(colors, 2);
        // A blank short name is refused, then a full name that already exists is refused, both on
        // the same editor.
        fill(e, "物理", "");
        assertEquals("課程/簡稱 均須輸入資料", ShadowToast.getTextOfLatestToast());
        fill(e, "英文", "物");
        assertEquals("課程已存在", ShadowToast.getTextOfLatestToast());
        fill(e, "物理", "物");
        assertTrue(e.isFinishing());
        e = addLesson(list);
        fill(e, "化學", "化");
        assertTrue(e.isFinishing());
        c.pause().resume();
        // Three lessons plus two new ones make five, and the first new lesson sits at index 3 with
        // the chosen colour.
        assertEquals(5, lv.getAdapter().getCount());
        LessonBean physics = (LessonBean) lv.getAdapter().getItem(3);
        assertEquals("物理", physics.getString("fullname"));
        assertEquals(color, physics.getInt("bcolor").intValue());

        tap(lv, 3);
        // Chooser item 0 edits the lesson, and the short name is changed to 理.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        e = Screens.next(list);
        assertEquals("物理", ((EditText) e.findViewById(R.id.tietFullName)).getText().toString());
        fill(e, "物理", "理");
        assertTrue(e.isFinishing());

        // A stored cell uses lesson 1, so deleting list row 0 fails with del_error.
        storeCell(1, 1, 1);
        tap(lv, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        assertEquals(t.getString(R.string.del_error), ShadowToast.getTextOfLatestToast());
        // Row 4, the unused 化學, is deleted, leaving four lessons.
        tap(lv, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(1, count("select count(*) from lessonlist where fullname='物理' and sname='理'"));
        assertEquals(0, count("select count(*) from lessonlist where fullname='化學'"));
    }

    /** Session times are edited, sessions are added up to 15 and deleted down to 4. */
    @Test
    public void sessionsEditAddDelete() {
        WorkTableActivity t = openTable();
        // Menu item 1 opens session management.
        shadowOf(t).clickMenuItem(1);
        SessionManageActivity s = Screens.next(t);
        ListView lv = s.findViewById(R.id.lvItemList);
        // Tapping row 1 shows the inline edit panel for the session with _id 2.
        tap(lv, 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.llSessionEdit).getVisibility());
        ((EditText) s.findViewById(R.id.tietSTime)).setText("09:05");
        ((EditText) s.findViewById(R.id.tietETime)).setText("09:55");
        s.findViewById(R.id.btnSet).performClick();
        assertEquals(1, count("select count(*) from sessionlist where _id=2 and starttime='09:05' and endtime='09:55'"));
        Screens.returnResult(t, s);
        // Back on the timetable, position 8, the second row's caption, shows the new times in the
        // number-and-times form.
        assertEquals("2\n09:05\n09:55", cell(t, 8).getCaption());

        // Eleven sessions exist by default, so four adds reach 15 and the fifth is refused with
        // session_max.
        for (int i = 0; i < 5; i++)
            shadowOf(s).clickMenuItem(1);
        assertEquals(s.getString(R.string.session_max), ShadowToast.getTextOfLatestToast());
        assertEquals(15, lv.getAdapter().getCount());
        // A cell in session 15 is stored so that deleting that session must also remove the cell.
        storeCell(1, 15, 1);
        // From 15, the first eleven deletes go through down to 4, and the twelfth is refused with
        // session_min.
        for (int i = 0; i < 12; i++) {
            shadowOf(s).clickMenuItem(2);
            confirm();
        }
        assertEquals(s.getString(R.string.session_min), ShadowToast.getTextOfLatestToast());
        assertEquals(4, count("select count(*) from sessionlist"));
        assertEquals(0, count("select count(*) from schoolworktable"));
        Screens.returnResult(t, s);
        // After the result is handed back, the grid is rebuilt with 4 rows of 8.
        assertEquals(4 * 8, ((GridView) t.findViewById(R.id.drag_grid)).getAdapter().getCount());
    }

    /** Clear the timetable; a week-strip date opens the task editor on that date. */
    @Test
    public void clearAllAndNewTaskFromWeekStrip() {
        storeCell(1, 1, 1);
        storeCell(2, 2, 2);
        WorkTableActivity t = openTable();
        assertEquals("國", cell(t, 1).getCaption());
        // Menu item 3 clears the whole timetable once confirmed.
        shadowOf(t).clickMenuItem(3);
        confirm();
        assertEquals(0, count("select count(*) from schoolworktable"));
        assertNull(cell(t, 1).getLesson());

        Fragment page = t.getSupportFragmentManager().getFragments().get(0);
        GridView days = page.getView().findViewById(R.id.gvCalendar);
        // Tapping day 3 of the week strip starts the task editor with that date as initDate.
        tap(days, 3);
        Intent it = shadowOf(t).peekNextStartedActivity();
        assertEquals(TaskEditView.class.getName(), it.getComponent().getClassName());
        String date = DateUtil.formatDate((Date) days.getAdapter().getItem(3));
        assertEquals(date, it.getStringExtra("initDate"));
        android.app.Activity task = Screens.next(t);
        // The task editor shows the initDate value parsed and reformatted with formatDay.
        assertEquals(DateUtil.formatDay(DateUtil.parseDate(date)),
                ((EditText) task.findViewById(R.id.tietSDate)).getText().toString());
    }

    /** Two cells saved into one bundle under their own prefixes each come back with their own values. */
    @Test
    public void cellsKeepTheirOwnValuesThroughABundle() {
        android.os.Bundle b = new android.os.Bundle();
        TimetableCell a = new TimetableCell(1, 0, 1, 1, 1, ""), c = new TimetableCell(2, 0, 2, 3, 2, "");
        a.setLesson(new LessonBean(1, "國文", "國", "", 0, 0xff0000ff));
        a.setSession(new SessionItem(1, "08:10", "09:00"));
        c.setLesson(new LessonBean(2, "英文", "英", "", 0, 0xff00ff00));
        c.setSession(new SessionItem(3, "10:10", "11:00"));
        // Both cells go into one Bundle, and the prefixes A and B keep their keys apart so neither
        // overwrites the other.
        a.saveTo(b, "A");
        c.saveTo(b, "B");
        // Each cell is read back by its own prefix and keeps its own lesson, session and colour.
        TimetableCell ra = TimetableCell.fromBundleWithPrefix(b, "A"), rc = TimetableCell.fromBundleWithPrefix(b, "B");
        assertEquals("國", ra.getCaption());
        assertEquals("國文", ra.getLesson().getString("fullname"));
        assertEquals("08:10", ra.getSession().getString("starttime"));
        assertEquals("英", rc.getCaption());
        assertEquals(0xff00ff00, rc.getBackgroundColor());
        assertEquals("10:10", rc.getSession().getString("starttime"));
    }
}
