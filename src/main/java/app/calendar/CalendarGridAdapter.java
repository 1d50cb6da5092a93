/*
 * Builds the cells of the calendar day grid from a list of Dates, which must be filled before the
 * grid asks for getCount. getView creates a new cell per position: a top block holding the day
 * number, a thin selection bar and a holiday label, with a weekday label under it. Colors depend
 * on whether the date is in selectedMonth, is a weekend, is today or sits in the leading extra
 * column. A single DateInfo is reused to read each date's fields, so its time is meaningful only
 * inside one getView call. select and deselect recolor the bar found through the top block's tag,
 * and onDecorateCell lets subclasses adjust each finished cell.
 */
package app.calendar;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateInfo;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGridAdapter extends BaseAdapter {

    /**
     * Indexed from Monday at 0 to Sunday at 6; WeekdayAdapter reads the same array.
     */
    public static String[] weekdayLabels = new String[] { "一", "二", "三", "四", "五", "六", "日" };

    protected Activity activity;
    protected Calendar monthCalendar = Calendar.getInstance();
    protected Calendar todayCalendar = Calendar.getInstance();
    /**
     * Holds the 0-based Calendar.MONTH value treated as the shown month; dates in other months get
     * the paler colors.
     */
    protected int selectedMonth = 0;
    /**
     * Set to 1 when position 0 is an extra leading cell rather than a date of the week.
     */
    protected int dayOffset = 0;
    /**
     * getCount and getItem read this list with no null check.
     */
    protected ArrayList<java.util.Date> dates;
    // 1 = month view, 0 = week view
    protected int viewMode = 1;
    /**
     * Day filter used by WeekAdapter: 7 keeps all days, 5 keeps Monday to Friday, and 2 keeps
     * Saturday and Sunday.
     */
    protected int displayType = 7;
    protected boolean headerVisible = true;

    private int textColor = 0xff603b07;
    private DateInfo calendarHelper;

    /**
     * selectedMonth starts as the month of cal; MonthAdapter overwrites it after aligning its
     * grid.
     */
    public CalendarGridAdapter(Activity activity, Calendar cal) {
        this.activity = activity;
        this.activity.getResources();
        calendarHelper = new DateInfo(cal);
        selectedMonth = calendarHelper.get(Calendar.MONTH);
        createBackgroundGradient();
    }

    /**
     * Returns the tag of the first child whose tag is a TextView. In cells from getView, that
     * child is the top block, so the selection bar comes back. v must be a LinearLayout, and null
     * is returned when no child matches.
     */
    private View findLabel(View v) {
        LinearLayout layout = (LinearLayout) v;
        for(int i = 0; i < layout.getChildCount(); i ++) {
            if(layout.getChildAt(i).getTag() == null) continue;
            if(!(layout.getChildAt(i).getTag() instanceof TextView)) continue;
            return (TextView) layout.getChildAt(i).getTag();
        }
        return null;
    }

    public GradientDrawable createBackgroundGradient() {
        int[] colors = new int[] { 0xff002727, 0xff006666, 0xff002727 };
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        return g;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void deselect(View v) {
        setSelectedState(findLabel(v), false);
    }

    /**
     * The leading extra column gets a light fill and returns before the weekend test. Weekends get
     * a diagonal red gradient, and other cells get color 0, which is fully transparent.
     */
    public void setCellBackground(View v, int position, boolean weekend) {
        if(v == null) return;
        int color = 0;
        if(dayOffset == 1 && position == 0) {
            color = 0xffffddaa;
        }
        else if(weekend) {
            v.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[] { 0xffbd2303, 0x66bd2303, 0xffbd2303 }));
            return;
        }
        v.setBackgroundColor(color);
    }

    /**
     * Null views are ignored, which covers findLabel finding no bar.
     */
    public void setSelectedState(View v, boolean selected) {
        if(v == null) return;
        if(selected)
            v.setBackgroundColor(ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimary));
        else
            v.setBackgroundDrawable(null);
    }

    /**
     * The mask keeps only the 0x88 bits of the alpha byte, so an opaque theme color (alpha 0xFF)
     * ends at alpha 0x88, about half opacity.
     */
    public void setTodayBackground(LinearLayout layout) {
        layout.setBackgroundColor(ThemeUtils.getThemeColor(activity, android.R.attr.colorPrimaryDark) & 0x88FFFFFF);
    }

    /**
     * Dates in selectedMonth use colorPrimaryDark, and other dates use colorPrimary.
     */
    public void setRowBackground(LinearLayout layout, boolean monthVisible, boolean weekend) {
        int backgroundColor = ThemeUtils.getThemeColor(activity, monthVisible ? android.R.attr.colorPrimaryDark : android.R.attr.colorPrimary);
        layout.setBackgroundColor(backgroundColor);
    }

    /**
     * A day value of 1 is always yellow. Otherwise the inverse text color is used, or, outside the
     * shown month, the primary text color with its alpha masked by 0x88.
     */
    public void setDayTextColor(TextView tv, int day, boolean monthVisible) {
        if(tv == null) return;
        int textColor = day == 1 ? 0xffffff00
                : monthVisible ?
                ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimaryInverse) :
                ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimary) & 0x88FFFFFF;
        tv.setTextColor(textColor);
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public void select(View v) {
        setSelectedState(findLabel(v), true);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int i) {
        return dates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call; convertView is not reused.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout cell = new LinearLayout(activity);
        cell.setGravity(Gravity.CENTER);
        cell.setOrientation(LinearLayout.VERTICAL);

        ThemeUtils.setSelectableForeground(activity, cell);

        // This is the selection bar: 2 px tall in month mode, 0 in week mode.
        TextView lbSelectBK = new TextView(activity);
        lbSelectBK.setTag("selectBK");


        LinearLayout mLayoutTop = new LinearLayout(activity);
        // findLabel reaches the bar through this tag.
        mLayoutTop.setTag(lbSelectBK);
        mLayoutTop.setGravity(Gravity.CENTER);
        mLayoutTop.setOrientation(LinearLayout.VERTICAL);
        cell.addView(mLayoutTop, params);

        // todayCalendar was read when the adapter was built, so "today" does not advance while the
        // adapter lives.
        Date item = (Date) getItem(position);
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        int todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // This overwrites the shared helper's time, so the fields below belong to this item only.
        calendarHelper.setTimeInMillis(item.getTime());
        int itemMonth = calendarHelper.get(Calendar.MONTH);
        int itemDateOfWeek = calendarHelper.get(Calendar.DAY_OF_WEEK);
        int itemDay = calendarHelper.get(Calendar.DAY_OF_MONTH);
        boolean isWeekend = itemDateOfWeek == Calendar.SATURDAY || itemDateOfWeek == Calendar.SUNDAY;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(12);
        Paint.FontMetrics metrics;
        TextView lbHoliday = new TextView(activity);
        lbHoliday.setGravity(Gravity.CENTER_HORIZONTAL);
        lbHoliday.setTextSize(12);
        // A height from the font's top to its bottom reserves one line of space even when the
        // holiday text is empty.
        metrics = lbHoliday.getPaint().getFontMetrics();
        lbHoliday.setHeight((int) (metrics.bottom - metrics.top));
        lbHoliday.setVisibility(headerVisible ? View.VISIBLE : View.GONE);

        TextView lbWeekday = new TextView(activity);
        lbWeekday.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView dayView = new TextView(activity);
        dayView.setGravity(Gravity.CENTER_HORIZONTAL);
        dayView.setTextColor(textColor);

        boolean monthVisible = itemMonth == selectedMonth;

        lbHoliday.setText(calendarHelper.getHolidayLabel());

        // The color is chosen from the DateInfo.LUNAR_DAY value, not from the calendar day.
        setDayTextColor(lbHoliday, calendarHelper.get(DateInfo.LUNAR_DAY), monthVisible);
        setRowBackground(mLayoutTop, monthVisible, isWeekend);

        setCellBackground(cell, position, isWeekend);
        // Today is marked only in month mode, and position - dayOffset >= 0 skips the leading
        // extra column.
        if(viewMode == 1 && todayCalendar.get(Calendar.YEAR) == calendarHelper.get(Calendar.YEAR)
                && todayMonth == itemMonth && todayDay == itemDay && position - dayOffset >= 0)
            setTodayBackground(mLayoutTop);

        int textColor = monthVisible ?
                ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimaryInverse) :
                ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimary);
        dayView.setTextColor(textColor);
        lbWeekday.setTextColor(textColor);

        if(viewMode == 0) {
            // In week mode, weekend labels get a red background and the selection bar collapses to
            // height 0.
            if(itemDateOfWeek == Calendar.SATURDAY || itemDateOfWeek == Calendar.SUNDAY)
                lbWeekday.setBackgroundColor(0xffff0000);
            lbSelectBK.setHeight(0);
            dayView.setTextSize(12);
            // Calendar.MONTH is 0-based, hence the + 1, so the fifth of March reads 3/5.
            dayView.setText(String.format("%1$d/%2$d", itemMonth + 1, itemDay));
            // For the index: Sunday is DAY_OF_WEEK 1, and (1 + 5) % 7 = 6 gives 日; Monday (2)
            // gives 0, 一; Saturday (7) gives 5, 六. The else branch is the leading extra column,
            // labelled with the current year.
            if(position - dayOffset >= 0) {
                // Named from the date itself (Monday at 0), so weekend-only weeks read 六/日.
                lbWeekday.setText(weekdayLabels[(itemDateOfWeek + 5) % 7]);
            } else {
                lbWeekday.setText(String.format("%1$d", todayCalendar.get(Calendar.YEAR)));
                int c = ThemeUtils.getThemeColor(activity, android.R.attr.textColorPrimary);
                dayView.setBackgroundColor(c);
                lbHoliday.setBackgroundColor(c);
                mLayoutTop.setBackgroundColor(ThemeUtils.getThemeColor(activity, android.R.attr.windowBackground));
            }
        } else {
            lbSelectBK.setHeight(2);
            dayView.setTextSize(14);
            dayView.setText(String.format("%1$d", itemDay));
        }
        // This order fixes the stacking: day number, bar, holiday label, then the weekday label
        // below the top block.
        mLayoutTop.addView(dayView, params);
        mLayoutTop.addView(lbSelectBK, params);
        mLayoutTop.addView(lbHoliday, params);
        cell.addView(lbWeekday, params);
        // Runs last, so an override sees the finished cell.
        onDecorateCell(cell, dayView, lbWeekday, position, convertView, parent, isWeekend, monthVisible);
        return cell;
    }

    public void onDecorateCell(LinearLayout cell, TextView dayView, TextView weekdayView, int position, View convertView, ViewGroup parent, boolean isWeekend, boolean monthVisible) {
    }
}
