/*
 * Tests the home screen: what a launcher start shows, how the merged list of lessons, notes and
 * today's tasks is built and where its rows lead, how the schedule button follows the stored mode,
 * which screens the drawer opens, and the move of an old database. Data is written straight into
 * the scheduler database through db() before Screens.home builds the screen. startedClass reads
 * started screens from the shadow's queue, after clearStarted drains whatever setup already
 * started. items waits for the list, which fills only after work posted to the main looper.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import app.Screens;
import app.notes.Note;
import app.notes.NoteDao;
import app.schedule.AppSettings;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.schedule.lesson.TimetableCell;
import app.schedule.lesson.TimetableDb;
import app.style.Task;
import app.style.TaskDb;
import solvira.assistant.view.AccountBookView;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.Help;
import solvira.assistant.view.HealthView;
import solvira.assistant.view.NoteEditView;
import solvira.assistant.view.SchoolWorkTableEditView;
import solvira.assistant.view.SchoolWorkTableView;
import solvira.assistant.view.SystemOptionsView;
import solvira.assistant.view.TaskEditView;
import solvira.assistant.view.TaskView;
import solvira.assistant.view.UniformInvoiceView;
import solvira.assistant.view.WorkScheduleView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static LinearLayout items(Activity home) throws InterruptedException {
        LinearLayout list = home.findViewById(R.id.llItemList);
        // Idles the main looper every 10 ms until the list has a child or 200 tries pass, so later
        // checks see the filled list.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return list;
    }

    private static String startedClass(Activity a) {
        Intent it = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started since the last read; each call consumes one
        // intent.
        return it == null ? null : it.getComponent().getClassName();
    }

    private static void clearStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    private static SQLiteDatabase db() {
        // Each call opens a new helper on the application context and leaves it open.
        return new SchedulerDatabase(RuntimeEnvironment.getApplication()).openWritableDb();
    }

    @Test
    public void launcherStartsHomeWithDrawerButtonsListBannerAndSeedRows() throws Exception {
        AssistantMainView home = Screens.home();
        assertEquals(home.getString(R.string.AppName), home.getTitle().toString());
        assertEquals(home.getString(R.string.sw_2title), ((Button) home.findViewById(R.id.btnSWT)).getText().toString());
        for (int id : new int[]{R.id.btnNote, R.id.btnTask, R.id.btnAccount})
            assertTrue(home.findViewById(id).isShown());
        NavigationView nav = home.findViewById(R.id.nav_view);
        for (int id : new int[]{R.id.invoive, R.id.lunar, R.id.health, R.id.systemOptions, R.id.help})
            assertTrue(nav.getMenu().findItem(id).isVisible());
        // Without an old database the move item stays hidden.
        assertFalse(nav.getMenu().findItem(R.id.dbMove).isVisible());
        // adFrame holds exactly one child, the banner.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adFrame)).getChildCount());
        // the bare header of today, since nothing is scheduled
        assertEquals(1, items(home).getChildCount());
        Cursor c = db().rawQuery("select count(*) from sessionlist", null);
        c.moveToFirst();
        // A fresh database already holds 11 sessionlist rows; the lesson cells in the next test
        // use session 11.
        assertEquals(11, c.getInt(0));
        c.close();
        // the update tip opens once, on the first start only
        assertEquals(home.getString(R.string.updateinfo),
                ((TextView) Screens.<Help>next(home).findViewById(R.id.tvHelp)).getText().toString());
        assertNotEquals(Help.class.getName(), startedClass(Screens.home()));
    }

    @Test
    public void itemListMergesTimetableNotesAndTodaysTasksAndOpensEditors() throws Exception {
        SQLiteDatabase db = db();
        NoteDao.insertNote(db, new Note(-1, "買牛奶"));
        NoteDao.insertNote(db, new Note(-1, "繳電費"));
        String today = DateUtil.formatDay(Calendar.getInstance());
        // Both tasks start and end today, so both fall into the task group.
        TaskDb.insertTask(db, new Task(-1, "開會", today, "09:00", today, "10:00", "", 0, 0, "", 0, 0, 0, 0));
        TaskDb.insertTask(db, new Task(-1, "看牙", today, "15:00", today, "16:00", "", 0, 0, "", 0, 0, 0, 0));
        // a lesson in the last session on every weekday: today's, or tomorrow's once it is over
        for (int week = 1; week <= 7; week++)
            TimetableDb.insertCell(db, new TimetableCell(-1, 0, week, 11, 1, "ps"));

        AssistantMainView home = Screens.home();
        LinearLayout list = items(home);
        // The three groups are the schedule, the notes and the tasks.
        assertEquals(3, list.getChildCount());
        String header = ((TextView) list.getChildAt(0).findViewById(R.id.tvHeaderTitle)).getText().toString();
        // The header's day depends on the clock, compared as text against 21:10: at or after it
        // the header must read tomorrow, otherwise today.
        boolean over = DateUtil.formatClock(Calendar.getInstance()).compareTo("21:10") >= 0;
        assertTrue(header, header.startsWith(home.getString(over ? R.string.tomorrow : R.string.today)));
        LinearLayout schedule = list.getChildAt(0).findViewById(R.id.llDetail);
        assertEquals(1, schedule.getChildCount());
        assertEquals("國", ((TextView) schedule.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // notes start collapsed with a count badge; a tap on the header expands them
        View notes = list.getChildAt(1);
        LinearLayout noteRows = notes.findViewById(R.id.llDetail);
        assertEquals(View.GONE, noteRows.getVisibility());
        // Both notes are built as rows while the group is hidden; the tap only changes visibility.
        assertEquals(2, noteRows.getChildCount());
        notes.findViewById(R.id.llHeader).performClick();
        assertEquals(View.VISIBLE, noteRows.getVisibility());

        LinearLayout taskRows = list.getChildAt(2).findViewById(R.id.llDetail);
        // Unlike notes, the task rows start expanded.
        assertEquals(View.VISIBLE, taskRows.getVisibility());
        assertEquals(2, taskRows.getChildCount());

        // Each row click starts one editor: the lesson, note and task rows open their own edit
        // screens.
        clearStarted(home);
        schedule.getChildAt(0).findViewById(R.id.llRoot).performClick();
        assertEquals(SchoolWorkTableEditView.class.getName(), startedClass(home));
        noteRows.getChildAt(1).findViewById(R.id.llRoot).performClick();
        assertEquals(NoteEditView.class.getName(), startedClass(home));
        taskRows.getChildAt(0).findViewById(R.id.llRoot).performClick();
        assertEquals(TaskEditView.class.getName(), startedClass(home));
    }

    @Test
    public void scheduleButtonFollowsTheModeAndShortcutsOpenTheirScreens() {
        AssistantMainView home = Screens.home();
        clearStarted(home);
        Button swt = home.findViewById(R.id.btnSWT);
        swt.performClick();
        // In the default mode the button asks with a list, and item 1 leads to the work schedule.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(WorkScheduleView.class.getName(), startedClass(home));

        // Modes 1 and 2 skip the choice, and the button's label and target follow the stored mode.
        // A new home is built after each change, since the button is set up when home is built.
        AppSettings.setSwBtnMode(home, AppSettings.prefs(), 1);
        home = Screens.home();
        swt = home.findViewById(R.id.btnSWT);
        assertEquals(home.getString(R.string.swt_title), swt.getText().toString());
        clearStarted(home);
        swt.performClick();
        assertEquals(SchoolWorkTableView.class.getName(), startedClass(home));
        AppSettings.setSwBtnMode(home, AppSettings.prefs(), 2);
        home = Screens.home();
        swt = home.findViewById(R.id.btnSWT);
        assertEquals(home.getString(R.string.ws_title), swt.getText().toString());
        clearStarted(home);
        swt.performClick();
        assertEquals(WorkScheduleView.class.getName(), startedClass(home));

        home.findViewById(R.id.btnNote).performClick();
        assertEquals(NoteEditView.class.getName(), startedClass(home));
        home.findViewById(R.id.btnTask).performClick();
        assertEquals(TaskView.class.getName(), startedClass(home));
        home.findViewById(R.id.btnAccount).performClick();
        assertEquals(AccountBookView.class.getName(), startedClass(home));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheLotteryOnlyOnline() {
        AssistantMainView home = Screens.home();
        clearStarted(home);
        NavigationView nav = home.findViewById(R.id.nav_view);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // With no active network the invoice item starts nothing. Once a connected Wi-Fi network
        // is reported, it opens UniformInvoiceView.
        shadowOf(cm).setActiveNetworkInfo(null);
        nav.getMenu().performIdentifierAction(R.id.invoive, 0);
        assertNull(startedClass(home));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        nav.getMenu().performIdentifierAction(R.id.invoive, 0);
        assertEquals(UniformInvoiceView.class.getName(), startedClass(home));
        nav.getMenu().performIdentifierAction(R.id.health, 0);
        assertEquals(HealthView.class.getName(), startedClass(home));
        nav.getMenu().performIdentifierAction(R.id.systemOptions, 0);
        assertEquals(SystemOptionsView.class.getName(), startedClass(home));
        nav.getMenu().performIdentifierAction(R.id.help, 0);
        // The drawer's help item opens the blog string as an ACTION_VIEW intent, not a screen of
        // the app.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(home.getString(R.string.blog), web.getDataString());

        // the toolbar's home arrow opens the closed drawer
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Closing without animation gives a known closed state to start from.
        drawer.closeDrawer(GravityCompat.START, false);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Nothing draws here, so the slide is stepped by hand once its time is over.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll advances the drawer's slide, and the idle that follows runs what it
        // posted, so the open state can settle.
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void oldDatabaseMoveAppearsOnlyWithBothFilesAndBringsTheOldNotes() throws Exception {
        // A note is written to the normal database. The file is then moved into old/ and
        // MainDbPath is pointed there, so the app finds its database in another directory.
        SchedulerDatabase helper = new SchedulerDatabase(RuntimeEnvironment.getApplication());
        NoteDao.insertNote(helper.openWritableDb(), new Note(-1, "舊記事"));
        String dir = helper.getDatabasePath();
        helper.closeHelper();
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old");
        old.mkdirs();
        Files.move(new File(dir + "assistant.db").toPath(), new File(old, "assistant.db").toPath());
        AppSettings.prefs().getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MainDbPath", old.getPath()).commit();
        NavigationView nav = Screens.home().findViewById(R.id.nav_view);
        // The database file on its own is not enough to show the move item.
        assertFalse(nav.getMenu().findItem(R.id.dbMove).isVisible());

        // An empty journal file next to it means both files are present, which shows the item and
        // sets the move alert.
        new FileOutputStream(new File(old, "assistant.db-journal")).close();
        AssistantMainView home = Screens.home();
        nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.dbMove).isVisible());
        assertTrue(AppSettings.isAlertMoveOldDb(home));
        // items is awaited first so the list's first fill has run before the move is triggered.
        items(home);
        nav.getMenu().performIdentifierAction(R.id.dbMove, 0);
        // The move hides the item and records itself as done. The note written before the files
        // were moved then shows in the refilled list.
        assertFalse(nav.getMenu().findItem(R.id.dbMove).isVisible());
        assertTrue(AppSettings.isMoveOldDb(home));
        LinearLayout list = items(home);
        LinearLayout noteRows = list.getChildAt(1).findViewById(R.id.llDetail);
        assertEquals("舊記事", ((TextView) noteRows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
