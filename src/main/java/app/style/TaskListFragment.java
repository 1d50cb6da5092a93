/*
 * Shows the tasks of one day, a displayed range, or a whole month, chosen by the viewMode
 * inherited from CalendarFragment. refresh clears the list views and runs a BooleanTask through
 * ProgressTask that reloads items from TaskDb. When the handler receives SUCCESS, it calls
 * refreshView. refreshView draws items as a TaskCalendarView list or as a TimelineChart in the
 * WebView, depending on displayMode, which toggleView switches.
 */
package app.style;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.util.BooleanTask;
import app.util.ProgressTask;
import app.core.AdLoader;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.voucher.CalendarFragment;
import app.report.chart.TimelineChart;
import app.display.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class TaskListFragment extends CalendarFragment {
    private ViewGroup rootView;
    private ScrollView scrollView;
    private WebView webView;
    private LinearLayout listContainer;
    /**
     * 1 shows the list and 2 shows the timeline. refreshView also treats 3 as both, though
     * toggleView only cycles between 1 and 2.
     */
    private int displayMode = 1;
    /**
     * Ensures the ad is attached and loaded only on the first switch to the timeline.
     */
    private boolean adLoaded = false;

    /**
     * The same list is returned by getTasks, so callers see it cleared and refilled by each
     * refresh.
     */
    private List<Task> items = new ArrayList<>();
    private TaskCalendarView calendarView = null;

    public static TaskListFragment newInstance(Calendar day, int position, int viewMode, int adjPosition) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = CalendarFragment.createArguments(day, position, viewMode, adjPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.mat_task_manage_fragment, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.sc2);
        webView = (WebView) rootView.findViewById(R.id.webView1);
        listContainer = (LinearLayout) rootView.findViewById(R.id.lvItemList2);
        // The calendar view must exist before refresh runs, since refreshView hands it the loaded
        // tasks.
        calendarView = new TaskCalendarView(getActivity(), listContainer);
        refresh();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public List<Task> getTasks() {
        return items;
    }

    public TaskCalendarView getCalendarView() {
        return calendarView;
    }

    public void toggleView() {
        displayMode++;
        if (displayMode > 2) displayMode = 1;
        LinearLayout llWebView = (LinearLayout) rootView.findViewById(R.id.llWebView);
        if (displayMode == 1) {
            scrollView.setVisibility(View.VISIBLE);
            llWebView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            llWebView.setVisibility(View.VISIBLE);
            // ad
            if (!adLoaded) {
                adLoaded = true;
                ViewGroup vg = (ViewGroup) rootView.findViewById(R.id.adFrame);
                attachTo(vg);
                AdLoader adLoader = new AdLoader();
                adLoader.load(this.getContext(), adView, contentLayout);
            }
        }
        refreshView();
    }

    /**
     * An empty task list shows a placeholder background behind the list.
     */
    public void refreshView() {
        View rootLayout = rootView.findViewById(R.id.llRoot);
        if (items.size() > 0) {
            rootLayout.setBackground(null);
        } else {
            rootLayout.setBackgroundResource(R.drawable.ic_schedule_24dp);
        }
        if (displayMode == 1 || displayMode == 3) {
            // Formatting and then parsing currentDate keeps only its day. Mode 7 uses
            // displayedCalendar instead, and mode 5 moves to the first of the month.
            Calendar cal = DateUtil.parseDate(DateUtil.formatDay(currentDate));
            if (viewMode == 7) {
                cal.setTimeInMillis(displayedCalendar.getTimeInMillis());
            } else if (viewMode == 5) {
                cal.set(Calendar.DATE, 1);
            }
            calendarView.setTasks(items, viewMode, cal);
        }
        if (displayMode == 2 || displayMode == 3) {
            TimelineChart timeline = new TimelineChart();
            // The timeline height is the screen height in pixels minus 150.
            timeline.setHeight(DisplayUtils.getDisplayMetrics(context).heightPixels - 150);
            timeline.init(webView, context);
            if (items.size() == 0) {
                timeline.clear();
            } else {
                timeline.addRows(items);
                timeline.draw();
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Returns early when the views are not built yet, since the code below uses listContainer.
        if (!isViewCreated()) return;
        listContainer.removeAllViews();
        BooleanTask bt = new BooleanTask() {
            @Override
            public Boolean run(String... input) {
                DatabaseHelperBase helper = new SchedulerDatabase(context);
                Cursor c;
                // 6: single day, 7: displayed range, otherwise the whole month
                if (viewMode == 6) {
                    c = TaskDb.queryDay(helper.openWritableDb(), currentDate);
                } else if (viewMode == 7) {
                    c = TaskDb.queryBetween(helper.openWritableDb(),
                            DateUtil.formatDay(displayedCalendar),
                            DateUtil.formatDay(weekEnd));
                } else {
                    c = TaskDb.queryMonth(helper.openWritableDb(), currentDate);
                }
                // items is cleared here because fillList only appends.
                items.clear();
                TaskDb.fillList(items, c);
                // The cursor is null when the query failed, in which case fillList added nothing.
                if (c != null) c.close();
                helper.closeHelper();
                return true;
            }
        };
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a successful run redraws; on any other message the previous view stays,
                // while the list container is already empty.
                if (msg.what == ProgressTask.SUCCESS) {
                    refreshView();
                }
            }
        };
        new ProgressTask(context, bt, handler);
    }
}
