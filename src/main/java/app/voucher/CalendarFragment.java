/*
 * Turns a pager-style position into a date for a day, week or month page, and builds the title and
 * header strings for that page. onCreate reads the base date, target position, adjustment and mode
 * from the arguments that createArguments writes. setDate, setViewMode and refresh then call
 * updateCalendar, which recomputes currentDate and, in week mode, the first and last day of the
 * week. The text getters return null until onCreateView has run and currentDate has been computed
 * at least once, so refresh or a setter must run after creation before any title appears.
 */
package app.voucher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import app.core.BannerFragment;
import app.schedule.DateUtil;
import app.util.DateInfo;
import tw.mat.cs.solvira.schedule.R;

// View modes: 6 = day, 7 = week, 5 = month
public class CalendarFragment extends BannerFragment {
    /**
     * Position that maps to the base date itself: with adjPosition 0, position 500 gives an offset
     * of zero, 499 one unit back and 501 one unit forward.
     */
    public static int baseOffset = 500;
    public static String KEY_BASE_DATE = "BaseDate";
    public static String KEY_TAR_POSITION = "TarPosition";
    public static String KEY_ADJ_POSITION = "AdjPosition";
    public static String KEY_VIEW_MODE = "ViewMode";

    protected Context context;
    protected Calendar currentDate;
    protected int targetPosition;
    protected int viewMode;
    protected int adjPosition;
    protected long baseDate;
    /**
     * In week mode this holds the date that DateUtil.weekStart produces from currentDate, and
     * weekEnd is six days after it. Neither is updated in day or month mode, so the week text
     * keeps older values there.
     */
    protected Calendar displayedCalendar;
    protected Calendar weekEnd;
    private boolean viewCreated;

    public CalendarFragment() {
        this.currentDate = null;
        this.targetPosition = -1;
        this.viewMode = 6;
        this.adjPosition = 0;
        this.baseDate = 0L;
        this.displayedCalendar = Calendar.getInstance();
        this.weekEnd = Calendar.getInstance();
        this.viewCreated = false;
    }

    /**
     * The keys used here are the ones onCreate(...) reads back, so the two must change together.
     */
    public static Bundle createArguments(Calendar baseDate, int position, int viewMode, int adjPosition) {
        Bundle args = new Bundle();
        args.putLong(KEY_BASE_DATE, baseDate.getTimeInMillis());
        args.putInt(KEY_TAR_POSITION, position);
        args.putInt(KEY_ADJ_POSITION, adjPosition);
        args.putInt(KEY_VIEW_MODE, viewMode);
        return args;
    }

    private void updateCalendar() {
        this.currentDate = Calendar.getInstance();
        this.currentDate.setTimeInMillis(this.baseDate);
        // The offset counts whole units of the current mode, not only days. Example:
        // targetPosition 503 and adjPosition 1 give 503 - 1 - 500 = 2, which becomes two days,
        // fourteen days or two months below.
        int daysOffset = this.targetPosition - this.adjPosition - baseOffset;
        if (this.viewMode == 6)
            this.currentDate.add(Calendar.DATE, daysOffset);
        else if (this.viewMode == 7) {
            this.currentDate.add(Calendar.DATE, daysOffset * 7);
            this.displayedCalendar.setTimeInMillis(this.currentDate.getTimeInMillis());
            DateUtil.weekStart(this.displayedCalendar);
            this.weekEnd.setTimeInMillis(this.displayedCalendar.getTimeInMillis());
            this.weekEnd.add(Calendar.DATE, 6);
        } else
            this.currentDate.add(Calendar.MONTH, daysOffset);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.viewCreated = true;
        return null;
    }

    public void setDate(Calendar date, int adjPosition) {
        this.adjPosition = adjPosition;
        this.baseDate = date.getTimeInMillis();
        this.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getContext();
        // getArguments() must be non-null, so the fragment needs arguments built by
        // createArguments; a missing key reads as 0.
        this.baseDate = getArguments().getLong(KEY_BASE_DATE);
        this.targetPosition = getArguments().getInt(KEY_TAR_POSITION);
        this.adjPosition = getArguments().getInt(KEY_ADJ_POSITION);
        this.viewMode = getArguments().getInt(KEY_VIEW_MODE);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        this.refresh();
    }

    public String getTitleText() {
        if (!this.isViewCreated() || this.currentDate == null) return null;
        String text = "";
        if (this.currentDate == null)
            return null;
        // A view mode other than 5, 6 or 7 leaves the text as the empty string.
        if (this.viewMode == 6)
            text = DateUtil.formatYearMonthDayWeek(this.currentDate);
        else if (this.viewMode == 7) {
            text = DateUtil.formatMonthDay(this.displayedCalendar) + " ~ " + DateUtil.formatMonthDay(this.weekEnd);
        } else if (this.viewMode == 5)
            text = DateUtil.formatYearMonth(this.currentDate);
        return text;
    }

    public String getHeaderText() {
        if (!this.isViewCreated() || this.currentDate == null) return null;
        String text = "";
        // The unit label defaults to day. In month mode the text stays empty, which gives "(label)
        // " with a trailing space.
        int unitType = R.string.day;
        if (this.viewMode == 6) {
            DateInfo info = new DateInfo(this.currentDate);
            String weekday = info.getWeekdayText();
            String year = info.getYearText();
            if (year != null)
                year = " " + year;
            else
                year = "";
            text = weekday + year;
        } else if (this.viewMode == 7) {
            unitType = R.string.week;
            text = this.getWeekAndYearText();
        } else if (this.viewMode == 5) {
            unitType = R.string.month;
        }
        // Uses the context taken in onCreate, so this must not run before onCreate.
        text = String.format("(%1$s) %2$s", this.context.getString(unitType), text);
        return text;
    }

    public Calendar getCurrentDate() {
        return this.currentDate;
    }

    public String getWeekAndYearText() {
        // Week-of-month and week-of-year come from displayedCalendar, which holds the current week
        // only after updateCalendar has run in week mode. Both numbers follow the Calendar's own
        // week rules.
        return String.format("%1$d/%2$s %3$d/%4$s",
                this.displayedCalendar.get(Calendar.WEEK_OF_MONTH), getString(R.string.month),
                this.displayedCalendar.get(Calendar.WEEK_OF_YEAR), getString(R.string.year));
    }

    public boolean isViewCreated() {
        return this.viewCreated;
    }

    public void refresh() {
        // Recomputes the dates only and does not touch any views.
        this.updateCalendar();
    }
}
