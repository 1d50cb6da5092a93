/*
 * Fills the month grid with whole weeks around the month of the given Calendar, which is moved in
 * place. alignToMonthGrid steps it back from the 1st to weekStart, and buildDates then walks
 * forward one day per cell.
 */
package app.calendar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthAdapter extends CalendarGridAdapter {

    private int weekStart = 2;

    public MonthAdapter(Activity activity, Calendar cal) {
        super(activity, cal);
        viewMode = 1;
        monthCalendar = cal;
        dates = buildDates();
    }

    public MonthAdapter(Activity activity, Calendar cal, int weekStart) {
        super(activity, cal);
        viewMode = 1;
        monthCalendar = cal;
        this.weekStart = weekStart;
        dates = buildDates();
    }

    public int getWeekStart() {
        return weekStart;
    }

    private void alignToMonthGrid() {
        Calendar mCal = monthCalendar;
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        selectedMonth = mCal.get(Calendar.MONTH);
        int align = 0;
        // With weekStart 2 (Calendar.MONDAY), a 1st on Wednesday (DAY_OF_WEEK 4) gives align 2,
        // and a 1st on Sunday gives -1, which becomes 6. Any other weekStart leaves align at 0.
        if (weekStart == Calendar.MONDAY) {
            align = mCal.get(Calendar.DAY_OF_WEEK) - 2;
            if (align < 0)
                align = 6;
        }
        if (weekStart == Calendar.SUNDAY) {
            align = mCal.get(Calendar.DAY_OF_WEEK) - 1;
            if (align < 0)
                align = 6;
        }
        mCal.add(Calendar.DAY_OF_WEEK, -align);
        mCal.add(Calendar.DATE, 0);
    }

    private ArrayList<java.util.Date> buildDates() {
        alignToMonthGrid();
        ArrayList<java.util.Date> dates = new ArrayList<java.util.Date>();
        // drop the sixth row when it already belongs to the next month
        for (int i = 1; i <= 42; i++) {
            // For example, a 31-day month starting on Monday fills cells 1 to 31, and the next
            // month's 1st to 4th fill 32 to 35. Cell 36 would be the 5th, so the list stops at 35.
            if (monthCalendar.get(Calendar.DATE) < 8 && i == 36) break;
            dates.add(monthCalendar.getTime());
            monthCalendar.add(Calendar.DATE, 1);
        }
        return dates;
    }
}
