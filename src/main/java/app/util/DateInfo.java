package app.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date with its lunar calendar data (cn.6tail:lunar). get() takes the Calendar fields and the
 * lunar fields LUNAR_YEAR, LUNAR_MONTH and LUNAR_DAY; format() takes the lunar codes.
 */
public class DateInfo {
	public static final int LUNAR_YEAR = 801;
	public static final int LUNAR_MONTH = 802;
	/** Lunar day of the month, 1-30. */
	public static final int LUNAR_DAY = 803;
	/** Lunar month and day as text, e.g. 正月初一. */
	public static final int LUNAR_DATE = 808;

	private final Calendar calendar = Calendar.getInstance();

	public DateInfo(Calendar cal) {
		calendar.setTimeInMillis(cal.getTimeInMillis());
	}

	public DateInfo(Date date) {
		calendar.setTime(date);
	}

	public void setTimeInMillis(long millis) {
		calendar.setTimeInMillis(millis);
	}

	public Date getTime() {
		return calendar.getTime();
	}

	private Lunar lunar() {
		return Lunar.fromDate(calendar.getTime());
	}

	public int get(int field) {
		switch (field) {
			case LUNAR_YEAR: return lunar().getYear();
			case LUNAR_MONTH: return Math.abs(lunar().getMonth());
			case LUNAR_DAY: return lunar().getDay();
			default: return calendar.get(field);
		}
	}

	public String format(int code) {
		Lunar lunar = lunar();
		switch (code) {
			case LUNAR_YEAR: return getYearText();
			case LUNAR_MONTH: return lunar.getMonthInChinese() + "月";
			case LUNAR_DAY: return lunar.getDayInChinese();
			case LUNAR_DATE: return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
			default: return "";
		}
	}

	/** The lunar festival, else the solar term; "" when none. */
	public String getDayText() {
		Lunar lunar = lunar();
		List<String> festivals = lunar.getFestivals();
		return festivals.isEmpty() ? lunar.getJieQi() : festivals.get(0);
	}

	/** The label under a calendar cell's day: the day's text, else the lunar day (the month on day 1). */
	public String getHolidayLabel() {
		String text = getDayText();
		if (text.length() > 0) return text;
		Lunar lunar = lunar();
		return lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
	}

	/** The day of the week, e.g. 星期一. */
	public String getWeekdayText() {
		return "星期" + Solar.fromDate(calendar.getTime()).getWeekInChinese();
	}

	/** The lunar year, e.g. 甲辰年(龍). */
	public String getYearText() {
		Lunar lunar = lunar();
		return lunar.getYearInGanZhi() + "年(" + lunar.getYearShengXiao() + ")";
	}

	/** 假日 on Saturday and Sunday, else 上課日. */
	public String getSchoolState() {
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		return week == Calendar.SATURDAY || week == Calendar.SUNDAY ? "假日" : "上課日";
	}

	/** The lunar year, the lunar date and the day's text, joined by separator. */
	public String getInfoText(String separator) {
		String text = getYearText() + separator + format(LUNAR_DATE);
		String day = getDayText();
		return day.length() > 0 ? text + separator + day : text;
	}
}
