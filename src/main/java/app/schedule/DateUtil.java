/*
 * Static helpers that turn Calendar and Date values into fixed text patterns and parse such text
 * back, plus integer date keys and week arithmetic. Formatters build a fresh SimpleDateFormat per
 * call with the default locale, so weekday names follow the device language. The parsers never
 * throw: on bad input they return a calendar still holding the current time. parseDateKey chains
 * parseDate and toDateKey, and weekStart moves a calendar back to the Monday of its week.
 */
package app.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
	/**
	 * 時間格式化
	 * 
	 * @param hour
	 * @param min
	 * @return 格式化成時:分，每 5分鐘一個區間，04, 09, .. 等時間會自動往後延進 5分
	 */
	public static String formatTime(int hour, int min)
	{
		String[] info = new String[2];

		// Rounds the minute to the nearest 5, with remainders 3 and 4 going up: 14:03 becomes
		// 14:05, while 14:02 becomes 14:00. The result is capped at 55 rather than carried into
		// the hour, so 14:58 gives 14:55 and the hour never changes.
		int minDiff = (min % 5) > 2 ? 1 : 0;

		min = (min / 5 + minDiff) * 5 > 55 ? 55 : (min / 5 + minDiff) * 5;

		info[0] = String.format("%1$02d", hour);
		info[1] = String.format("%1$02d", min);

		return info[0] + ":" + info[1];
	}

	/**
	 * 格式化日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public static String formatYmd(int year, int month, int day)
	{
		// Month is taken as given, not shifted from Calendar's 0-based month; month and day are
		// zero-padded to two digits.
		return String.format("%1$d-%2$02d-%3$02d", year, month, day);
	}
	/**
	 * 格式化日曆中的時間
	 * 
	 * @param cal
	 * @return
	 */
	public static String formatCalendarTime(Calendar cal)
	{
		return formatTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
	}

	// 格式化日期
	public static String formatDate(Date date)
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		return sdfDate.format(date.getTime());
	}

	/**
	 * Current time with Monday set as first day of week, which the parseDateTime and parseTime
	 * fallbacks inherit.
	 */
	public static Calendar now()
	{
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		return calendar;
	}
	public static Calendar parseDate(String value)
	{
		// A null or unparsable string is swallowed by the catch and yields the current moment.
		Calendar cal = Calendar.getInstance();
		
		try
		{
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			cal.setTime(sdformat.parse(value));
		}
		catch(Exception e){ }
		
		return cal;
	}
	// Change date to key
	public static long toDateKey(Calendar date)
	{
		// Packs the date as year*10000 + month*100 + day, with Calendar's 0-based month made
		// 1-based, so keys compare in calendar order; year 2000, month index 2, day 7 give
		// 20000307.
		return date.get(Calendar.YEAR)*10000+(date.get(Calendar.MONTH)+1)*100+date.get(Calendar.DAY_OF_MONTH);
	}

	// 解析日期格式
	public static Calendar parseDateTime(String dateTime)
	{
		Calendar calendar = now();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault());

		try
		{
			// Pattern kk reads hours 1 to 24; a ParseException leaves the calendar at now().
			calendar.setTime(sdformat.parse(dateTime));
		}
		catch (ParseException e){ }

		return calendar;
	}

	// 解析時間格式
	public static Calendar parseTime(String time)
	{
		Calendar calendar = now();
		SimpleDateFormat sdformat = new SimpleDateFormat("kk:mm", Locale.getDefault());

		try
		{
			// Only hour and minute come from the text; the formatter fills the date from its epoch
			// default, so on success the date part is not today.
			calendar.setTime(sdformat.parse(time));
		}
		catch (ParseException e){}

		return calendar;
	}

	public static String nowDateTime()
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String datetime = sdformat.format(Calendar.getInstance().getTime());

		return datetime;
	}

	// 格式化日期格式(含時間)
	public static String formatDateTime(Calendar calendar)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		return sdformat.format(calendar.getTime());
	}

	// 格式化 13/1 (月/日)
	public static String formatMonthDay(Calendar calendar)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("M/d", Locale.getDefault());
		return sdformat.format(calendar.getTime());
	}

	// 格式化  13/01 二 (月/日 星期)
	public static String formatMonthDayWeek(Calendar calendar)
	{
		String pattern = "M/dd E";
		SimpleDateFormat sdformat = new SimpleDateFormat(pattern, Locale.getDefault());
		String datetime = sdformat.format(calendar.getTime());

		return datetime;
	}

	// 格式化日期
	public static String formatDay(Calendar calendar)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		return sdformat.format(calendar.getTime());
	}

	// 格式化時間
	public static String formatClock(Calendar calendar)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm", Locale.getDefault());

		return sdformat.format(calendar.getTime());
	}

	// 年月轉成日期字串
	public static String formatYearMonth(Calendar calendar)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		return sdformat.format(calendar.getTime());
	}

	// 年月日星期轉成日期字串
	public static String formatYearMonthDayWeek(Calendar calendar)
	{
		String pattern = "y M/d E";
		SimpleDateFormat sdformat = new SimpleDateFormat(pattern, Locale.getDefault());
		String datetime = sdformat.format(calendar.getTime());

		return datetime;
	}
	// 從日期字串建立日期鍵值
	public static long parseDateKey(String date)
	{
		return toDateKey(parseDate(date));
	}
	
	public static Calendar weekStart(Calendar current)
	{
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7 with MONDAY=2, so the difference is 0 for
		// Monday and -2 for Wednesday.
		int diffDay = Calendar.MONDAY - current.get(Calendar.DAY_OF_WEEK);

		// Sunday belongs to the week that started six days earlier
        if(diffDay==1) diffDay = -6;

		// Mutates and returns the same calendar passed in; only the date moves, and the time of
		// day is kept.
		current.add(Calendar.DATE,diffDay);
		
		return current;
    }
}
