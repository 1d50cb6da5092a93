package solvira.assistant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.schedule.AppSettings;

/**
 * From Android O on, the reminder poller: each alarm (action
 * solvira.assistant.action.AlarmManager.alert, set by AppSettings.scheduleAlarm) runs one reminder
 * check and sets the next alarm a minute later, while reminders are enabled.
 */
public class AssistantReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppSettings.isReminder(context, AppSettings.prefs()))
            return;
        new ReminderChecker(context).checkReminders();
        AppSettings.scheduleAlarm(context, 60, AssistantReceiver.class);
    }
}
