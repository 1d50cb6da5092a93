/*
 * Checks the two home-screen widgets against the app database. Rows saved through the app's DAOs
 * are read back through each widget's RemoteViewsFactory, bound as a widget host would bind it,
 * and rendered by applying the factory's RemoteViews. Each test then stores more data and opens
 * and leaves the matching screen from home's btnSWT button. It asserts that the last broadcast
 * carries the widget's data-change action and resolves to its provider. Finally it reloads the
 * factory with onDataSetChanged to see the new row.
 */
package solvira.assistant.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import app.Screens;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.schedule.classlist.ClassBean;
import app.schedule.classlist.ClassDao;
import app.schedule.classlist.EventDao;
import app.schedule.classlist.WorkRecord;
import app.schedule.lesson.TimetableCell;
import app.schedule.lesson.TimetableDb;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableWidgetsTest {
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts a widget on the home screen and connects its factory, as the widget host does. */
    private static RemoteViewsService.RemoteViewsFactory widget(Class<? extends AppWidgetProvider> provider,
            int layout, Class<? extends RemoteViewsService> service) {
        // The shadow manager creates a widget for the provider from the given layout. Both widget
        // layouts must hold a GridView under drag_grid, which the check after it asserts.
        AppWidgetManager m = AppWidgetManager.getInstance(ctx());
        int id = shadowOf(m).createWidget(provider, layout);
        assertTrue(shadowOf(m).getViewFor(id).findViewById(R.id.drag_grid) instanceof GridView);
        Intent it = new Intent(ctx(), service);
        // The service is built and created through Robolectric, then asked for its factory with
        // the same intent. onCreate and onDataSetChanged follow in the order a host calls them, so
        // getCount and getViewAt already reflect the stored rows.
        RemoteViewsService.RemoteViewsFactory f = Robolectric.buildService(service, it).create().get().onGetViewFactory(it);
        f.onCreate();
        f.onDataSetChanged();
        return f;
    }

    /** Opens the mode's screen from the home button and leaves it, as the user does. */
    private static void openAndLeave(int mode, String action, Class<?> provider) {
        // Mode 1 makes btnSWT open the timetable screen and mode 2 the work-schedule screen, as
        // the two callers pair them with the SWT and WS actions.
        AppSettings.setSwBtnMode(ctx(), AppSettings.prefs(), mode);
        AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnSWT).performClick();
        ActivityController<?> c = Screens.nextController(home);
        // The broadcast is expected only after the screen is paused, stopped and destroyed. Idling
        // the main looper runs anything posted along the way before the sent broadcasts are read;
        // only the last one sent is checked.
        c.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        List<Intent> sent = shadowOf((Application) ctx()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(action, last.getAction());
        // Resolving the intent through the package manager shows that the action alone reaches the
        // provider's manifest receiver, not merely that some broadcast went out.
        assertEquals(provider.getName(),
                ctx().getPackageManager().queryBroadcastReceivers(last, 0).get(0).activityInfo.name);
    }

    private static TextView text(RemoteViewsService.RemoteViewsFactory f, int position, int id) {
        // getViewAt gives RemoteViews, not views. Applying them into a throwaway FrameLayout
        // inflates real views whose text and background can be read.
        return f.getViewAt(position).apply(ctx(), new FrameLayout(ctx())).findViewById(id);
    }

    private static void storeCell(int week, int session, int lesson) {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        // The checks place a cell at grid position (session - 1) * 8 + week. storeCell(1, 1, 1)
        // lands at 1, storeCell(7, 2, 2) at 8 + 7 = 15, and storeCell(3, 1, 3) at 3.
        TimetableDb.saveCell(db.openWritableDb(), new TimetableCell(-1, 0, week, session, lesson, ""));
        db.closeHelper();
    }

    /** The timetable widget shows the grid from the data and follows its broadcast. */
    @Test
    public void timetableWidgetGrid() {
        storeCell(1, 1, 1);
        storeCell(7, 2, 2);
        RemoteViewsService.RemoteViewsFactory g = widget(SwtWidgetProvider.class, R.layout.widget_swt, SwtWidgetService.class);
        // The grid has eleven rows of eight columns. Column 0 of each row holds the session's
        // number and start time, as position 8 shows for session 2. Columns 1 to 7 hold weeks 1 to
        // 7.
        assertEquals(11 * 8, g.getCount());
        // Lessons 1, 2 and 3 show as 國, 英 and 數. -256 is the int form of 0xFFFFFF00, the
        // background expected for this filled cell.
        assertEquals("國", text(g, 1, R.id.textView).getText().toString());
        assertEquals(-256, ((ColorDrawable) text(g, 1, R.id.textView).getBackground()).getColor());
        assertEquals("英", text(g, 8 + 7, R.id.textView).getText().toString());
        assertTrue(text(g, 8, R.id.textView).getText().toString().startsWith("2\n09:10"));

        // This cell is saved after the factory has loaded, so it only appears after the explicit
        // onDataSetChanged below, which stands in for the host's reload once the broadcast is
        // confirmed.
        storeCell(3, 1, 3);
        openAndLeave(1, "solvira.assistant.widgets.SWT_DATA_CHANGE", SwtWidgetProvider.class);
        g.onDataSetChanged();
        assertEquals("數", text(g, 3, R.id.textView).getText().toString());
    }

    private static void storeShift(String date, int classId) {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        EventDao.save(db.openWritableDb(), new WorkRecord(-1, date, classId, "", 0, 0, 0, 0, "08:00", "16:00", "", ""));
        db.closeHelper();
    }

    /** The seven-day work-schedule widget shows the shifts per day and follows its broadcast. */
    @Test
    public void workScheduleWidgetDays() {
        DatabaseHelperBase db = new SchedulerDatabase(ctx());
        // On the fresh database these classes get ids 1 and 2 in save order, which storeShift
        // relies on. The seventh argument is the background later seen on textView1: 0xFF0000FF
        // for 晚班.
        ClassDao.saveClass(db.openWritableDb(), new ClassBean(-1, "早班", "08:00", "16:00", 1, 0xFF000000, 0xFFFFFF00, "", 0, 0));
        ClassDao.saveClass(db.openWritableDb(), new ClassBean(-1, "晚班", "16:00", "23:00", 1, 0xFFFFFFFF, 0xFF0000FF, "", 0, 0));
        db.closeHelper();
        Calendar day = DateUtil.now();
        String today = DateUtil.formatDate(day.getTime());
        storeShift(today, 1);
        storeShift(today, 2);
        // The day is moved only after today's shifts are stored. It now names the date shown at
        // position 2, with today at position 0.
        day.add(Calendar.DATE, 2);
        RemoteViewsService.RemoteViewsFactory g = widget(WsWidgetProvider.class, R.layout.widget_ws, WsWidgetService.class);
        assertEquals(7, g.getCount());
        // With two shifts on one day, the first saved fills textView and the second fills
        // textView1, which then becomes visible.
        assertEquals("早班", text(g, 0, R.id.textView).getText().toString());
        assertEquals("晚班", text(g, 0, R.id.textView1).getText().toString());
        assertEquals(View.VISIBLE, text(g, 0, R.id.textView1).getVisibility());
        assertEquals(0xFF0000FF, ((ColorDrawable) text(g, 0, R.id.textView1).getBackground()).getColor());
        // A day without shifts hides textView1 and leaves textView empty.
        assertEquals(View.GONE, text(g, 2, R.id.textView1).getVisibility());
        assertEquals("", text(g, 2, R.id.textView).getText().toString());
        // The date label is the day of the month, except on the first, where it is month/1.
        // Calendar.MONTH counts from 0, so a target of March 1 expects 3/1.
        int d = day.get(Calendar.DATE);
        assertEquals(d == 1 ? (day.get(Calendar.MONTH) + 1) + "/1" : String.valueOf(d),
                text(g, 2, R.id.tvDate).getText().toString());

        // A single shift on a day goes to textView, so after the reload position 2 reads 晚班.
        storeShift(DateUtil.formatDate(day.getTime()), 2);
        openAndLeave(2, "solvira.assistant.widgets.WS_DATA_CHANGE", WsWidgetProvider.class);
        g.onDataSetChanged();
        assertEquals("晚班", text(g, 2, R.id.textView).getText().toString());
    }
}
