package solvira.assistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.data.DataBean;
import app.util.Prefs;
import app.util.ThemeUtils;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.style.Task;
import app.style.TaskDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solvira.assistant.view.AssistantMainView;

import tw.mat.cs.solvira.schedule.R;

/**
 * checks the scheduled tasks and shows a reminder notification for each task that is due
 */
public class ReminderChecker {
    private int leadMinutes = 0;// minutes before actual schedule time to remind
    private int windowMinutes = 10;// minutes until a reminded task is reminded again
    private int maxReminders = 1;// maximum reminder times
    private String lastDate  = null;
    private  List<Task> items = null;
    /**
     * Counts loadTasks calls since the last database reload.
     */
    private int refreshCounter = 0;
    private Context context;

    /**
     * Settings are read once here. Later preference changes apply only to a newly created checker.
     */
    public ReminderChecker(Context c) {
        this.context =c;
        Prefs p = AppSettings.prefs();
        leadMinutes = AppSettings.getReminderBeforeMinute(this.context, p);
        // With a lead of 0 the due range would be only the current minute. Forcing 1 also catches
        // the next minute.
        if(leadMinutes ==0) leadMinutes = 1;
        windowMinutes = AppSettings.getReminderMinute(this.context, p);
        maxReminders = AppSettings.getReminderCount(this.context, p);
    }
    /**
     * show notification in system status bar
     * @param context application context
     * @param title notification text
     * @param notificationId id of the notification
     */
    private void showNotification(Context context, String title, int notificationId) {
        // Used below O. The platform there takes no notification channel.
        PendingIntent contentIntent;
        Notification n;
        long when;
        int reminderRequestCode;  // setup unique number for each notification
        when = System.currentTimeMillis();
        // The cast keeps only the low 32 bits of the millisecond clock. It only has to differ
        // between calls so each PendingIntent stays separate and FLAG_UPDATE_CURRENT doesn't
        // overwrite an earlier one.
        reminderRequestCode = (int) System.currentTimeMillis();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, AssistantMainView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent = PendingIntent.getActivity(context,
                reminderRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(this.context.getString(R.string.app_name));
        builder.setContentText(title);
        builder.setContentIntent(contentIntent);
        builder.setTicker(context.getString(R.string.AppName) + ":"  + context.getString(R.string.reminder));
        builder.setSmallIcon(R.drawable.stat_notify_alarm);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setWhen(when);
        lastNotification = builder.build();

        n = lastNotification;
        n.defaults |= 0x17;
        // An id that is already showing replaces that notification. Ids restart at 1 each round,
        // so this round's first reminder replaces the last round's first.
        nm.notify(notificationId, n);
    }
    /**
     * Keeps a cached task list. It reloads when the list is null, when the 60th call since the
     * last reload is reached (about an hour at one call a minute), or when the date differs from
     * lastDate.
     */
    private void loadTasks(String date) {
        refreshCounter ++;

        if(items ==null) items = new ArrayList<Task>();
        // re-fetch data every 60 calls or when the date differs
        else if(refreshCounter < 60 && date.equals(lastDate)) return;

        refreshCounter = 0;
        items.clear();

        DatabaseHelperBase db = new SchedulerDatabase(context);
        Cursor c = TaskDb.queryReminders(db.openWritableDb(), maxReminders, date);
        TaskDb.fillList(items, c);

        // The cursor may be null. Only a non-null cursor is closed.
        if(c!=null) c.close();
        db.closeHelper();
    }
    private static Notification lastNotification;
    /**
     * Used on O and later. Creating a channel whose id already exists doesn't change its
     * importance, vibration or lights, so those apply only the first time.
     */
    private void showChannelNotification(Context context, String title, int notificationId) {
        String channelId;
        int reminderRequestCode;  // setup unique number for each notification
        reminderRequestCode = (int) System.currentTimeMillis();
        channelId = context.getString(R.string.schedule_notification_channel_id);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId
                , context.getString(R.string.schedule_notification_channel_name)
                ,NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.enableLights(true);
        nm.createNotificationChannel(channel);

        Intent intent = new Intent(context, AssistantMainView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                reminderRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        nm.notify(notificationId, new Notification.Builder(context, channelId)
                .setSmallIcon(R.drawable.stat_notify_alarm)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(title)
                        .setTicker(context.getString(R.string.AppName) + ":" + context.getString(R.string.reminder))
                        .setContentIntent(contentIntent)
                        .build()
        );
    }
    /**
     * check and show alarm notification for schedule items whose reminder time is due
     * Logic:
     *   for each loaded task:
     *         check:  reminder time lies between now and now + leadMinutes
     *         then: notification, move reminder time on, increment reminder counter
     *   tasks reminded more than the allowed count are dropped from the list
     */
    public synchronized void checkReminders() {
        DataBean item;
        int i;
        String reminderTime;
        String now ;
        StringBuilder title;
        String rangeEnd;
        String nextReminderTime;
        Calendar cal;
        int cnt;
        int reminderCount;

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Times are compared as strings below. That only orders correctly if remindertime is
        // stored in this same fixed-width, zero-padded form (HH, 00-23, like the stored stime).
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // now
        if(lastDate == null) lastDate = dayFormat.format(cal.getTime());
        String today = dayFormat.format(cal.getTime());
        now = sdf.format(cal.getTime());
        // end of the reminder range
        cal.add(Calendar.MINUTE, leadMinutes);// set advance time
        rangeEnd = sdf.format(cal.getTime());
        // next reminder
        cal.add(Calendar.MINUTE, windowMinutes);
        nextReminderTime = sdf.format(cal.getTime());
        loadTasks(today);
        ThemeUtils.logDebug("chechTask() items: " + items.size());
        if(items == null ||items.size() == 0) return;
        cnt = 0;
        // One helper serves every update in the loop and is closed after it.
        DatabaseHelperBase db = new SchedulerDatabase(context);
        for(i = 0; i<items.size();i++) {
            item = items.get(i);
            reminderTime = item.getString("remindertime");
            // times already reminded
            reminderCount = item.getInt("reminder");

            // if task in the range execpt out of date
            if (reminderTime.compareTo(now) >= 0
                    && reminderTime.compareTo(rangeEnd) <= 0) {
                // show notification in status bar
                cnt ++;
                title = new StringBuilder();
                title.append(String.format("[%1$s] %2$s", item.getString(
                        "stime"), item.getString("title")));
                // update task
                item.put("remindertime", nextReminderTime);
                reminderCount++;
                item.put("reminder", Integer.valueOf(reminderCount));
                // update database so it won't be pick up by next checking
                TaskDb.incrementReminder(db.openWritableDb(), item);
                if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O)
                    showChannelNotification(context, title.toString(), cnt);
                else
                    showNotification(context, title.toString(), cnt);
            }// end if
            // if reminder count is bigger than max allowed
            if (reminderCount  > maxReminders) {
                items.remove(i);
                // Stepping back keeps i on the element that moved into the removed slot.
                i--;
            }
        }// end for
        db.closeHelper();
    }
    /**
     * Setting items to null makes the next loadTasks reload from the database.
     */
    public synchronized void clear() {
        if(items != null) items.clear();
        items = null;
    }
}
