/*
 * Static settings and assistant control for the app. Typed getters and setters read and write
 * values in the "SystemPara" preferences through Prefs, each with a fixed key and a default.
 * scheduleAlarm, cancelAlarm, restartAssistant and stopAssistant start or stop the reminder
 * assistant. restartAssistant reads the reminder flag from those same preferences to decide
 * whether to run the assistant at all, so a change to that flag takes effect only after a restart
 * call. The static accountId is shared across the process and decides whether openAccountDb can
 * open an account database.
 */
package app.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;

import solvira.assistant.service.AssistantReceiver;
import solvira.assistant.service.AssistantService;

import app.util.Prefs;
import app.util.ThemeUtils;
import app.voucher.AccountDatabase;
import tw.mat.cs.solvira.schedule.R;

public class AppSettings
{
	/**
	 * Currently chosen account, shared by all callers; -1 means none, and openAccountDb then
	 * returns null.
	 */
	public static int accountId = -1;
	
	/**
	 * Replaces any pending assistant alarm with one one-shot broadcast to targetClass, fired
	 * second seconds from now on the elapsed-time clock, which keeps counting through sleep and
	 * ignores wall-clock changes; for example 60 gives a trigger 60000 ms after the current
	 * elapsedRealtime.
	 */
	public static void scheduleAlarm(Context context,int second,Class<?> targetClass)
	{	
		ThemeUtils.logDebug("setTimeWakeup: "+second);

		// Cancelled first so only one pending alarm remains.
		cancelAlarm(context,targetClass);
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		long triggerTime = SystemClock.elapsedRealtime() + second*1000;

		Intent intent = new Intent(context,targetClass);
		
		intent.setAction("solvira.assistant.action.AlarmManager.alert");
		
		// Request code 0, the same target class and the same action make this PendingIntent match
		// the one cancelAlarm builds; the WAKEUP type wakes the device when the time comes.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerTime,PendingIntent.getBroadcast(context,0,intent,0));		
	}
	/**
	 * Cancels the alarm that scheduleAlarm set for the same target class; with no such alarm
	 * pending it has no effect.
	 */
	private static void cancelAlarm(Context context,Class<?> targetClass)
	{
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context,targetClass);
		// Same action as scheduleAlarm, or the PendingIntent would not match the scheduled one.
		intent.setAction("solvira.assistant.action.AlarmManager.alert");
		
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		alarmManager.cancel(alarmIntent);
	}
	/**
	 * Maps the WS.FirstWeek setting to a Calendar day: 0, also the default, gives MONDAY and every
	 * other value gives SUNDAY.
	 */
	public static int getFirstWeekStart(Context context,Prefs prefs)
	{
		return AppSettings.getWsFirstWeek(context,prefs)==0 ? Calendar.MONDAY : Calendar.SUNDAY;
	}
	/**
	 * Each call builds a new Prefs over the "SystemPara" store; the methods without a Prefs
	 * parameter use it directly.
	 */
	public static Prefs prefs(){ return new Prefs("SystemPara"); }
	/**
	 * Stops both the service and the alarm first, so at most one way of running the assistant is
	 * left active. When the task.Reminder flag is on, it then resumes the assistant: on Android 8
	 * and later by a broadcast alarm to AssistantReceiver 60 seconds out, on older versions by
	 * starting AssistantService at once. With the flag off the assistant stays stopped.
	 */
	public static void restartAssistant(Context context)
	{
		stopAssistant(context);
		
		// The assistant only runs when reminders are enabled
		
		if(isReminder(context,prefs()))
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
				scheduleAlarm(context,60,AssistantReceiver.class);
			else
			{
				Intent serviceIt = new Intent(context,AssistantService.class);
				
				context.startService(serviceIt);
			}
		}
	}
	/**
	 * Undoes both start paths of restartAssistant, stopping the service and cancelling the
	 * receiver alarm, whichever of them is active.
	 */
	public static void stopAssistant(Context context)
	{
		Intent serviceIt = new Intent(context,AssistantService.class);
		
		context.stopService(serviceIt);
		cancelAlarm(context,AssistantReceiver.class);
	}
	/**
	 * The SWT.* keys and the WS.* keys below hold separate sets of view options with their own
	 * defaults, e.g. cell height 80 here and 50 for WS.
	 */
	public static void setSwBtnMode(Context context,Prefs prefs,int value){ prefs.putInt(context,"SWT.SWBtnMode",value); }
	public static int getSwBtnMode(Context context,Prefs prefs){ return prefs.getInt(context,"SWT.SWBtnMode",0); }
	public static void setCellHeight(Context context,Prefs prefs,int value){ prefs.putInt(context,"SWT.CellHeight",value); }
	public static int getCellHeight(Context context,Prefs prefs){ return prefs.getInt(context,"SWT.CellHeight",80); }
	public static void setSwtLunar(Context context,Prefs prefs,boolean value){ prefs.putBoolean(context,"SWT.Lunar",value); }
	public static boolean isSwtLunar(Context context,Prefs prefs){ return prefs.getBoolean(context,"SWT.Lunar",true); }
	public static void setSwtAgenda(Context context,Prefs prefs,boolean value){ prefs.putBoolean(context,"SWT.Agenda",value); }	
	public static boolean isSwtAgenda(Context context,Prefs prefs){ return prefs.getBoolean(context,"SWT.Agenda",true); }
	public static void setTextSize(Context context,Prefs prefs,int value){ prefs.putInt(context,"SWT.TextSize",value); }	
	public static int getTextSize(Context context,Prefs prefs){ return prefs.getInt(context,"SWT.TextSize",16); }
	public static void setShowWeekMode(Context context,Prefs prefs,int value){ prefs.putInt(context,"SWT.ShowWeekMode",value); }
	public static int getShowWeekMode(Context context,Prefs prefs){ return prefs.getInt(context,"SWT.ShowWeekMode",8); }
	public static void setShowSessionMode(Context context,Prefs prefs,int value){ prefs.putInt(context,"SWT.ShowSessionMode",value); }
	public static int getShowSessionMode(Context context,Prefs prefs){ return prefs.getInt(context,"SWT.ShowSessionMode",0);}
	
	/**
	 * Unlike the Prefs-based getters, these read the SharedPreferences directly; an unset path
	 * comes back as an empty string.
	 */
	public static String getMainDbPath(Context context)
	{
		return prefs().getPreferences(context).getString("MainDbPath","");
	}
	public static String getMainAccountDbPath(Context context)
	{
		return prefs().getPreferences(context).getString("MainAccountDbPath","");
	}
	/**
	 * commit writes synchronously, so the flag is stored before this returns.
	 */
	public static void setAlertMoveOldDb(Context context,boolean alert)
	{
		prefs().getPreferences(context).edit().putBoolean("AlertMoveOldDB", alert).commit();
	}
	public static boolean isAlertMoveOldDb(Context context)
	{
		return prefs().getPreferences(context).getBoolean("AlertMoveOldDB", false);
	}
	public static void setMoveOldDb(Context context,boolean move)
	{
		prefs().getPreferences(context).edit().putBoolean("MoveOldDB", move).commit();
	}
	/**
	 * Reminder defaults: 10 minutes, 10 minutes before, and a count of 1.
	 */
	public static int getReminderMinute(Context context,Prefs prefs){ return prefs.getInt(context,"task.ReminderMinute",10); }
	public static void setReminderMinute(Context context,Prefs prefs,int value){ prefs.putInt(context,"task.ReminderMinute",value); }	
	public static int getReminderBeforeMinute(Context context,Prefs prefs){ return prefs.getInt(context,"task.ReminderBeforeMinute",10); }
	public static void setReminderBeforeMinute(Context context,Prefs prefs,int value){ prefs.putInt(context,"task.ReminderBeforeMinute",value); }	
	public static int getReminderCount(Context context,Prefs prefs){ return prefs.getInt(context,"task.ReminderCount",1); }
	public static void setReminderCount(Context context,Prefs prefs,int value){ prefs.putInt(context,"task.ReminderCount",value); }
	public static boolean isMoveOldDb(Context context)
	{
		return prefs().getPreferences(context).getBoolean("MoveOldDB", false);
	}
	public static void setReminder(Context context,Prefs prefs,boolean value){ prefs.putBoolean(context,"task.Reminder",value); }
	/**
	 * Off by default, so restartAssistant starts nothing until reminders are switched on.
	 */
	public static boolean isReminder(Context context,Prefs prefs){ return prefs.getBoolean(context,"task.Reminder",false); }
	public static void setWsCellHeight(Context context,Prefs prefs,int value){ prefs.putInt(context,"WS.CellHeight",value); }
	public static int getWsCellHeight(Context context,Prefs prefs){ return prefs.getInt(context,"WS.CellHeight",50); }
	public static void setWsAgenda(Context context,Prefs prefs,boolean value){ prefs.putBoolean(context,"WS.Agenda",value); }	
	public static boolean isWsAgenda(Context context,Prefs prefs){ return prefs.getBoolean(context,"WS.Agenda",false); }
	public static void setWsLunar(Context context,Prefs prefs,boolean value){ prefs.putBoolean(context,"WS.Lunar",value); }
	public static boolean isWsLunar(Context context,Prefs prefs){ return prefs.getBoolean(context,"WS.Lunar",true); }
	public static void setWsTextSize(Context context,Prefs prefs,int value){ prefs.putInt(context,"WS.TextSize",value); }	
	public static int getWsTextSize(Context context,Prefs prefs){ return prefs.getInt(context,"WS.TextSize",16); }
	public static void setWsFirstWeek(Context context,Prefs prefs,int value){ prefs.putInt(context,"WS.FirstWeek",value); }	
	public static int getWsFirstWeek(Context context,Prefs prefs){ return prefs.getInt(context,"WS.FirstWeek",0); }
	/**
	 * Icons live in the app-specific external files directory under "icons".
	 */
	public static String getIconDir(Context context){ return context.getExternalFilesDir("icons").getAbsolutePath(); }
	/**
	 * Icon files are named by id, e.g. id 7 gives <iconDir>/7.png.
	 */
	public static String iconFile(Context context,int id){ return getIconDir(context)+String.format("/%1$d.png",id); }
	/**
	 * Opens the database of the current account, its name made by formatting the account_db string
	 * resource with accountId; returns null while no account is set.
	 */
	public static AccountDatabase openAccountDb(Context context)
	{
		if(AppSettings.accountId==-1) return null;
		
		return new AccountDatabase(context,String.format(context.getString(R.string.account_db),AppSettings.accountId));
	}
	public static String getEmptyPath(Context context){ return ""; }
}
