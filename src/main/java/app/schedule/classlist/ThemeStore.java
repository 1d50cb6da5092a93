/*
 * Reads and writes the work-schedule theme: one flag for using a custom theme and eight ARGB
 * colours, each under its own "ws.theme." key in the app's Prefs. Each call goes straight to Prefs
 * with the stored Context, so this class caches nothing. Getters return a fixed default when a key
 * has never been written.
 */
package app.schedule.classlist;

import android.content.Context;

import app.util.Prefs;
import app.schedule.AppSettings;

public class ThemeStore {
	private Context context;
	private Prefs prefs;
	
	public ThemeStore(Context context) {
		this.context = context;
		prefs = AppSettings.prefs();
	}

	public int getCellBColor() {
		// Key names are case-sensitive, and each getter must use exactly the same string as its
		// setter, as "ws.theme.Holiday" does in both.
		return prefs.getInt(context, "ws.theme.cellB", 0xFF000000);
	}

	public void setCellBColor(int cellBColor) {
		prefs.putInt(context, "ws.theme.cellB", cellBColor);
	}

	public void setUseCustom(boolean useCustom) {
		prefs.putBoolean(context, "ws.theme.UseCustom", useCustom);
	}

	public int getDayColor() {
		return prefs.getInt(context, "ws.theme.day", 0xFF000000);
	}

	public void setDayColor(int dayColor) {
		prefs.putInt(context, "ws.theme.day", dayColor);
	}

	public int getHolidayColor() {
		return prefs.getInt(context, "ws.theme.Holiday", 0xFFFF0000);
	}

	public void setHolidayColor(int holidayColor) {
		prefs.putInt(context, "ws.theme.Holiday", holidayColor);
	}

	public int getInMonthBColor() {
		return prefs.getInt(context, "ws.theme.InMonthB", 0xFFCFDAE9);
	}

	public void setInMonthBColor(int inMonthBColor) {
		prefs.putInt(context, "ws.theme.InMonthB", inMonthBColor);
	}

	public int getLunarColor() {
		return prefs.getInt(context, "ws.theme.lunar", 0xFF64007F);
	}

	public void setLunarColor(int lunarColor) {
		prefs.putInt(context, "ws.theme.lunar", lunarColor);
	}

	public int getLunar1Color() {
		return prefs.getInt(context, "ws.theme.lunar1", 0xFF0000ff);
	}

	public void setLunar1Color(int lunar1Color) {
		prefs.putInt(context, "ws.theme.lunar1", lunar1Color);
	}

	public int getTodayBColor() {
		// The today and in-month backgrounds have the same default, so with no saved theme today's
		// cell looks like any other day of the month.
		return prefs.getInt(context, "ws.theme.TodayB", 0xFFCFDAE9);
	}

	public void setTodayBColor(int todayBColor) {
		prefs.putInt(context, "ws.theme.TodayB", todayBColor);
	}

	public void setWeekendBColor(int weekendBColor) {
		prefs.putInt(context, "ws.theme.WeekendB", weekendBColor);
	}

	public boolean getUseCustom() {
		return prefs.getBoolean(context, "ws.theme.UseCustom", false);
	}

	public int getWeekendBColor() {
		return prefs.getInt(context, "ws.theme.WeekendB", 0xFFE9E4CF);
	}




}
