/*
 * Builds one week of dates from the Monday of the given Calendar, moving that Calendar in place.
 * It can put a cell for today first, and it keeps only the days allowed by displayType.
 */
package app.calendar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekAdapter extends CalendarGridAdapter {

    public WeekAdapter(Activity activity, Calendar cal, boolean weekCol, int weekMode) {
        super(activity, cal);
        displayType = weekMode;
        viewMode = 0;
        alignToWeekStart(cal);
        monthCalendar = cal;
        if(weekCol)
            dayOffset = 1;
        dates = buildWeekDates();
    }

    public Calendar alignToWeekStart(Calendar cal) {
        // 2 is Calendar.MONDAY, so Thursday (5) moves back 3 days. Sunday (1) would give +1, so it
        // moves back 6 days instead.
        int day = 2 - cal.get(Calendar.DAY_OF_WEEK);
        if(day == 1) day = -6;
        cal.add(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    private ArrayList<Date> buildWeekDates() {
        ArrayList<java.util.Date> dates = new ArrayList<java.util.Date>();

        boolean extraColumnDone = dayOffset == 0;
        // The first pass with dayOffset 1 only adds today, so exactly 7 dates are visited, and
        // skipped days still advance the calendar. For example, displayType 5 with a leading cell
        // gives 6 items, matching the fragment's 6 columns.
        for(int i = 1; i <= 7 + dayOffset; i++) {
            if(extraColumnDone) {
                // 1 = Monday ... 7 = Sunday
                int week = monthCalendar.get(Calendar.DAY_OF_WEEK);
                if(--week == 0) week = 7;
                if(displayType == 7 ||
                    displayType == 5 && week < 6 ||
                    displayType == 2 && week > 5)
                    dates.add(monthCalendar.getTime());
                monthCalendar.add(Calendar.DATE, 1);
            } else {
                dates.add(todayCalendar.getTime());
                extraColumnDone = true;
            }
        }

        return dates;
    }

}
