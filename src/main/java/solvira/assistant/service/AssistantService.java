/*
 * Keeps a started (not bound) service running that polls for due reminders. On creation it goes
 * foreground on Android O and later, builds one ReminderChecker and starts a thread that calls
 * checkReminders about once a minute. onDestroy sets the stopped flag to end that loop and then
 * empties the checker's task list.
 */
package solvira.assistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import tw.mat.cs.solvira.schedule.R;

public class AssistantService extends Service {
    private ReminderChecker checker = null;
    /**
     * Volatile so the worker thread sees the value that onDestroy writes on the main thread;
     * without it the loop might never notice the change.
     */
    private volatile boolean stopped;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From O on, the service posts its own channel notification and runs in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = getString(R.string.service_notification_channel_id);
            String name = getString(R.string.service_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(id
                    ,name
                    ,NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, id).build();
            startForeground(1, notification);
        }
        checker = new ReminderChecker(AssistantService.this);
        // check reminders once a minute until the service is destroyed
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(!stopped) {

                    try {
                        // The sleep comes before the check, so the first check runs one minute
                        // after creation, not at once.
                        Thread.sleep(60000);
                        checker.checkReminders();
                    }catch(Exception e) {
                        // errors are ignored, the next round tries again
                    }
                } // end while
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        // clear and checkReminders are both synchronized on the checker, so clearing waits for a
        // running check to finish.
        checker.clear();
    }
}
