/*
 * Checks that the reminder alarm posts a notification for a task due soon and marks its reminder
 * in the task table. Two tasks are saved: one starting within minutes and one three hours away.
 * Opening the home screen restarts the assistant, which schedules a wakeup alarm aimed at
 * AssistantReceiver. Firing that alarm must post one notification, update the tasks' reminder
 * values and schedule the next alarm. With reminders switched off, restarting the assistant leaves
 * no alarm.
 */
package solvira.assistant.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.Screens;
import app.schedule.AppSettings;
import app.schedule.SchedulerDatabase;
import app.style.Task;
import app.style.TaskDb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistantReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void save(String title, Calendar start) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        String time = new SimpleDateFormat("HH:mm").format(start.getTime());
        // The task starts at the given day and time and ends at 23:59 the same day, and the start
        // stamp is passed again as day + time.
        Task t = new Task(-1, title, day, time, day, "23:59", "", -1, 1, day + " " + time, 0, 0, -1, 0);
        assertTrue(TaskDb.saveTask(new SchedulerDatabase(app).openWritableDb(), t));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // The shadow alarm manager returns the next scheduled alarm, or null when none is set.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void alarmPostsDueRemindersAndCountsThem() throws Exception {
        AppSettings.setReminder(app, AppSettings.prefs(), true);
        Calendar now = Calendar.getInstance();
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 2);
        // still today, within the 10 minutes ahead
        if (soon.get(Calendar.DATE) != now.get(Calendar.DATE)) soon = now;
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.HOUR_OF_DAY, 3);
        save("開會", soon);
        save("晚餐", later);

        // the home screen restarts the assistant: from O on, an alarm to the receiver
        Screens.home();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AssistantReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Sending the stored pending intent runs the receiver as the alarm would, and idling lets
        // its posted work finish.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the task two minutes away is due; the one three hours ahead is not posted.
        assertEquals(1, posted.size());
        assertEquals("[" + new SimpleDateFormat("HH:mm").format(soon.getTime()) + "] 開會",
                shadowOf(posted.get(0)).getContentText().toString());
        Cursor c = new SchedulerDatabase(app).openWritableDb().rawQuery("select reminder from tasklist order by _id", null);
        c.moveToFirst();
        // Rows are read by id, so the first is 開會, saved first, now 2; 晚餐 still reads 1.
        assertEquals(2, c.getInt(0));
        c.moveToNext();
        assertEquals(1, c.getInt(0));
        c.close();
        // the receiver sets the next alarm
        assertNotNull(alarm());

        // reminders off: the alarm is cancelled and a late one reminds nothing
        AppSettings.setReminder(app, AppSettings.prefs(), false);
        AppSettings.restartAssistant(app);
        // With reminders off, restarting the assistant leaves no scheduled alarm.
        assertNull(alarm());
    }
}
