/*
 * Shows one page of a paged calendar, either a month grid or a week strip, chosen by the static
 * monthMode flag that every instance shares. onCreate reads the page and column arguments, turns
 * the page into a date offset from today with calendarForPage, and builds the day adapter.
 * onCreateView then inflates the layout, sets the title, wires the grids and installs layout
 * listeners. Measured heights are summed and pushed to one HeightListener whenever one of them
 * changes. A cell click moves the selection highlight, rewrites the title in month mode, and then
 * calls the registered ItemClickListeners.
 */
package app.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.DateInfo;

import tw.mat.cs.solvira.schedule.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment {

    public interface HeightListener {

        public void onHeightChanged(int height);

    }

    /**
     * The fragment is passed along, so a listener shared by several pages can tell which page was
     * clicked.
     */
    public interface ItemClickListener {

        public void onItemClick(CalendarFragment fragment, AdapterView<?> parent, View view, int position, long id);

    }

    public interface RefreshListener {

        public void onRefresh(CalendarFragment fragment);

    }

    /**
     * calendarForPage, createAdapter, onCreateView and the click handler all read this shared flag
     * at the moment they run.
     */
    protected static boolean monthMode = true;

    /**
     * This page shows the current month or week; lower indexes go back in time and higher ones go
     * forward.
     */
    public static int centerPage = 500;
    protected int pageIndex;

    protected TextView titleView;

    private Calendar baseCalendar;

    private GridView calendarGrid;
    private GridView weekGrid;
    private BaseAdapter gridAdapter;

    private int weekModeValue = 7;
    private int numColumns = 7;
    /**
     * These are the last measured heights, kept so that layout passes which change nothing do not
     * notify the listener again.
     */
    private int calendarGridHeight = 0;
    private int weekGridHeight = 0;
    private int titleHeight = 0;
    private int extraHeight = 0;

    private HeightListener heightListener;
    private boolean refreshing = false;
    /**
     * Holds the adapter position of the highlighted cell, or -1 while nothing is selected.
     */
    private int selectedPosition = -1;
    private List<ItemClickListener> itemClickListeners = new ArrayList<ItemClickListener>();
    private List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

    /**
     * numColumns must already be set by onCreate; the 1-pixel spacing leaves gaps where the grey
     * grid background can show.
     */
    private void setupGrid(GridView grid, BaseAdapter adapter) {
        grid.setNumColumns(numColumns);
        grid.setGravity(Gravity.CENTER_VERTICAL);
        grid.setVerticalSpacing(1);
        grid.setHorizontalSpacing(1);
        grid.setBackgroundColor(0xffaaaaaa);
        grid.setAdapter(adapter);
    }

    /**
     * getChildAt indexes the grid's current child views; the cell found there has its selection
     * bar cleared.
     */
    private void deselectPrevious(CalendarGridAdapter adapter) {
        if(selectedPosition == -1) return;
        adapter.deselect(calendarGrid.getChildAt(selectedPosition));
    }

    /**
     * Offsets today by whole months in month mode, or by 7-day steps in week mode. For example,
     * pageIndex 502 gives today plus two months, or today plus 14 days. A new Calendar comes back
     * on each call, so callers may move it.
     */
    public static Calendar calendarForPage(int pageIndex) {
        Calendar c = Calendar.getInstance();
        c.add(monthMode ? Calendar.MONTH : Calendar.DAY_OF_MONTH, monthMode ? (pageIndex - centerPage) : 7 * (pageIndex - centerPage));
        return c;
    }

    /**
     * The base version returns null, so the month-mode header grid has no adapter unless a
     * subclass overrides this.
     */
    public BaseAdapter createWeekAdapter(Activity activity) {
        return null;
    }

    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }

    /**
     * Heights measured before a listener is set are only reported with the next change.
     */
    private void notifyHeightChanged() {
        if(heightListener == null) return;
        heightListener.onHeightChanged(weekGridHeight + calendarGridHeight + titleHeight + extraHeight);
    }

    /**
     * This hook runs once the day grid has its columns, look and adapter.
     */
    public void onGridCreated(GridView grid) {

    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /**
     * Any listener that throws an Exception is removed through the iterator, which avoids a
     * ConcurrentModificationException, and the remaining listeners still run.
     */
    public void notifyItemClick(AdapterView<?> parent, View view, int position, long id) {
        for(final Iterator<ItemClickListener> i = itemClickListeners.iterator(); i.hasNext();) {
            ItemClickListener listener = i.next();
            try {
                listener.onItemClick(this, parent, view, position, id);
            } catch(Exception e) {
                i.remove();
            }
        }
    }

    /**
     * Follows the same rule as notifyItemClick: a throwing listener is dropped and the loop
     * continues.
     */
    private void notifyRefreshListeners() {
        for(final Iterator<RefreshListener> i = refreshListeners.iterator(); i.hasNext(); ) {
            RefreshListener listener = i.next();
            try {
                listener.onRefresh(this);
            } catch(Exception e) {
                i.remove();
            }
        }
    }

    /**
     * Set to 1 when the "weekCol" argument is true, which adds one leading column before the days.
     */
    private int weekColOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null. Missing "page" or "weekMode" keys read as 0, and a
        // missing "weekCol" reads as false.
        Bundle args = getArguments();
        pageIndex = args.getInt("page");
        weekModeValue = args.getInt("weekMode");
        if(args.getBoolean("weekCol"))
            weekColOffset = 1;
        // For example, weekMode 5 with weekCol gives 6 columns: the leading cell plus five days.
        numColumns = weekModeValue + weekColOffset;

        // baseCalendar and the adapter hold the same Calendar, and both adapters move it while
        // building their dates. That is why onCreateView computes a fresh one for the title.
        Calendar c = baseCalendar = calendarForPage(pageIndex);

        gridAdapter = createAdapter(getActivity(), c, weekColOffset == 1, weekModeValue);
    }

    /**
     * Valid only after onCreateView has set titleView.
     */
    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Every refresh listener is called, even when the value did not change.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyRefreshListeners();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.calendar_view, container, false);

        calendarGrid = (GridView) root.findViewById(R.id.gvCalendar);
        titleView = (TextView) root.findViewById(R.id.tvTitle);

        // In week mode the title shows the month of today shifted by whole weeks, not of the
        // Monday the strip starts on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Calendar pageCalendar = calendarForPage(pageIndex);
        titleView.setText(formatter.format(pageCalendar.getTime()));

        // The header and title heights are tracked only in month mode; in week mode both stay 0 in
        // the total.
        if(monthMode) {
            weekGrid = (GridView) root.findViewById(R.id.gvWeek);
            setupGrid(weekGrid, createWeekAdapter(getActivity()));

            ViewTreeObserver viewTreeObserver = weekGrid.getViewTreeObserver();
            // Global layout fires on every layout pass, so the comparison keeps unchanged heights
            // from reaching the listener.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (weekGridHeight != weekGrid.getMeasuredHeight()) {
                        weekGridHeight = weekGrid.getMeasuredHeight();
                        notifyHeightChanged();
                    }
                }
            });

            viewTreeObserver = titleView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (titleHeight != titleView.getMeasuredHeight()) {
                        titleHeight = titleView.getMeasuredHeight();
                        notifyHeightChanged();
                    }
                }
            });

        }

        ViewTreeObserver viewTreeObserver = calendarGrid.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (calendarGridHeight != calendarGrid.getMeasuredHeight()) {
                    calendarGridHeight = calendarGrid.getMeasuredHeight();
                    notifyHeightChanged();
                }
            }
        });

        // Setup comes before onGridCreated, so the hook sees the grid with its adapter.
        setupGrid(calendarGrid, gridAdapter);
        onGridCreated(calendarGrid);

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires createAdapter to return a CalendarGridAdapter, as MonthAdapter
                // and WeekAdapter both do.
                CalendarGridAdapter adapter = (CalendarGridAdapter) parent.getAdapter();
                // deselectPrevious reads the old selectedPosition, so it must run before that
                // value is overwritten.
                deselectPrevious(adapter);
                selectedPosition = position;
                adapter.select(view);
                if(monthMode) {
                    // The title becomes the date as yyyy-MM-dd, then a line break, then DateInfo's
                    // info text joined with " / ".
                    Date date = (Date) parent.getItemAtPosition(position);
                    DateInfo helper = new DateInfo(date);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String dateString = formatter.format(helper.getTime());
                    titleView.setText(dateString + "\n" + helper.getInfoText(" / "));
                }
                notifyItemClick(parent, view, position, id);
            }
        });

        return root;
    }

    /**
     * Month mode ignores weekCol and mode, so MonthAdapter keeps its default weekStart of 2, which
     * is Calendar.MONDAY.
     */
    public BaseAdapter createAdapter(Activity activity, Calendar calendar, boolean weekCol, int mode) {
        return monthMode ? new MonthAdapter(activity, calendar) : new WeekAdapter(activity, calendar, weekCol, mode);
    }

}
