/*
 * Fills a LinearLayout with section header rows that each hold task item views. Tasks are grouped
 * by start hour in day mode or by start date in other modes. Hours or dates with no tasks between
 * two filled ones get small collapsed header rows. Tasks that fall outside the shown date go in a
 * cross-range row that is attached last. Every full header row, including the cross-range row, is
 * kept in rows so that toggleVisibility can expand or collapse all of them together.
 */
package app.style;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.schedule.DateUtil;

import app.schedule.view.SectionHeaderView;
import app.schedule.view.TaskItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solvira.assistant.view.TaskEditView;

import tw.mat.cs.solvira.schedule.R;

public class TaskCalendarView {
    private Activity activity;
    private LinearLayout container;
    /**
     * Layout for the header rows; task items use their own params created in each add method.
     */
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Holds the headers that toggleVisibility acts on; collapsed filler rows are only added to the
     * container and are never listed here.
     */
    private ArrayList<SectionHeaderView> rows = new ArrayList<>();
    private int visibility = View.VISIBLE;


    public TaskCalendarView(Activity context, LinearLayout parent) {
        activity = context;
        container = parent;
    }



    /**
     * Tasks with a non-negative _id open the editor when tapped. Other tasks get a fixed icon, a
     * half-transparent grey background and no click action.
     */
    private void addTaskItem(LinearLayout container, ViewGroup.LayoutParams rowParams, final Task task, boolean validRow){

        final TaskItemView view = new TaskItemView(activity, task);
        container.addView(view.getView(), rowParams);

        if (task.getInt("_id") >= 0){
            view.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskEditView.startEditor(activity, view.getTask());
                }
            });
        }else{
            view.setIcon(R.drawable.ic_ws_24dp);
            view.getRootLayout().setBackgroundColor(0x88888888);
        }

    }



    /**
     * Groups the tasks into one header row per hour; tasks of other dates
     * are collected in a trailing cross-range row.
     */
    private void addHourlyRows(List<Task> data, Calendar today){
        // Declares the loop state. sTime is the two-character hour of the current row, pTime is
        // the last hour that got a row, and cCount counts the items in the current row until the
        // next row starts.
        SectionHeaderView lastRow = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        String date = DateUtil.formatDay(today);
        String sTime = "";
        String cTime = "";
        int pTime = 0;
        int cHour = 0;
        int cCount = 0;
        boolean hourNotExist = true;
        boolean validRow = true;

        SectionHeaderView crossRow = null;
        LinearLayout lastRowLayout = null;

        for(int i=0; i<data.size(); i++){
            // The first two characters of stime are taken as the hour, so this relies on a
            // zero-padded time such as "09:15".
            cTime = data.get(i).getString("stime").substring(0, 2);

            if (!date.equals(data.get(i).getString("sdate"))){
                // A cross-range row is created only while no row layout exists yet, which happens
                // when such tasks come before every hour row. Later, tasks of other dates join
                // whatever layout is current.
                if (lastRowLayout == null){
                    lastRow = new SectionHeaderView(activity);
                    rows.add(lastRow);
                    lastRow.setTitle(activity.getString(R.string.crossrange));
                    crossRow = lastRow;
                    lastRowLayout = lastRow.getDetailLayout();
                    validRow = false;
                }
            }else if (!cTime.equals(sTime)) {
                cHour = Integer.valueOf(cTime);
                if (lastRow != null) {
                    lastRow.setCount(cCount);
                    cCount = 0;
                }

                validRow = true;
                // The first hour keeps its padded title, such as "09:00". Fillers are titled from
                // the integer, so after hour 7 the filler for hour 8 reads "8:00".
                if (hourNotExist){
                    lastRow = new SectionHeaderView(activity);
                    rows.add(lastRow);
                    lastRow.setTitle(cTime + ":00");
                    container.addView(lastRow.getView(), rowParams);
                    hourNotExist = false;
                    pTime = cHour;
                }else{
                    // rows for skipped hours are added collapsed
                    String nHour;
                    // Worked example: rows exist up to hour 9 and the next task is at 12. This
                    // adds collapsed rows for 10 and 11, then a full row for 12 that goes into
                    // rows. If the hour is not greater than pTime, no row is added and the task
                    // joins the current row.
                    while(pTime < cHour){
                        pTime++;
                        nHour = String.valueOf(pTime);
                        lastRow = new SectionHeaderView(activity);
                        if (pTime < cHour){
                            lastRow.setCollapsedState(true);
                            lastRow.setSize(48, 32);
                        }else{
                            rows.add(lastRow);
                        }

                        lastRow.setTitle(nHour + ":00");
                        container.addView(lastRow.getView(), rowParams);
                    }
                }

                // From here on, tasks are added to the newest row, even when that row is a
                // collapsed filler.
                if (lastRow != null){
                    lastRowLayout = lastRow.getDetailLayout();
                }

                sTime = cTime;
            }

            if (lastRowLayout != null) {
                addTaskItem(lastRowLayout, params, data.get(i), validRow);
                cCount++;
            }

        }

        // Closes the count of the final row, which the loop only sets when a new row starts.
        if (lastRow != null) {
            lastRow.setCount(cCount);
        }

        if (crossRow != null){
            // Added to the container only now, so the cross-range row always sits below the hour
            // rows.
            container.addView(crossRow.getView(), rowParams);
        }

    }

    /**
     * Groups the tasks into one header row per date; tasks before the start
     * date are collected in a trailing cross-range row.
     */
    private void addDateRows(List<Task> data, Calendar today, int viewMode){
        SectionHeaderView lastRow = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Comparable key of the start date. Tasks with a smaller key go to the cross-range row.
        long rowDateKey = DateUtil.toDateKey(today);


        long cDateKey;
        String cDate = "";
        int cCount = 0;
        boolean dateNotExist = true;
        boolean validRow = true;

        SectionHeaderView crossRow = null;
        LinearLayout lastRowLayout = null;

        for(int i=0; i<data.size(); i++){
            cDate = data.get(i).getString("sdate");
            cDateKey = DateUtil.parseDateKey(cDate);


            if (rowDateKey > cDateKey){
                if (lastRowLayout == null){
                    lastRow = new SectionHeaderView(activity);
                    rows.add(lastRow);
                    lastRowLayout = lastRow.getDetailLayout();
                    lastRow.setTitle(activity.getString(R.string.crossrange));
                    crossRow = lastRow;
                    validRow = false;
                }
            }else if(rowDateKey == cDateKey && (dateNotExist == false)){

            }else {
                if (lastRow != null) {
                    lastRow.setCount(cCount);
                    cCount = 0;
                }

                validRow = true;

                if (dateNotExist) {
                    // The first dated row replaces today with the task's own parsed date, so the
                    // filler loop counts forward from the first task's date rather than from the
                    // start date.
                    today = DateUtil.parseDate(cDate);
                    int day = today.get(Calendar.DAY_OF_WEEK);
                    lastRow = new SectionHeaderView(activity);
                    rows.add(lastRow);

                    lastRow.setTitle(DateUtil.formatMonthDayWeek(today));
                    if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                        // Saturday and Sunday titles get red text with partial alpha; the filler
                        // rows below get the same treatment.
                        lastRow.setTitleColor(0xBBFF0000);
                    }
                    container.addView(lastRow.getView(), rowParams);
                    dateNotExist = false;
                } else {
                    // rows for skipped dates are added collapsed
                    while (rowDateKey < cDateKey) {
                        today.add(Calendar.DAY_OF_MONTH, 1);
                        int day = today.get(Calendar.DAY_OF_WEEK);
                        rowDateKey = DateUtil.toDateKey(today);
                        lastRow = new SectionHeaderView(activity);
                        if (rowDateKey < cDateKey) {
                            lastRow.setCollapsedState(true);
                            lastRow.setSize(48, 32);
                        } else {
                            rows.add(lastRow);
                        }
                        lastRow.setTitle(DateUtil.formatMonthDayWeek(today));
                        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                            lastRow.setTitleColor(0xBBFF0000);
                        }
                        container.addView(lastRow.getView(), rowParams);
                    }
                    // Once the loop ends, rowDateKey has reached the task's key, and the
                    // assignment below makes that the current row's key.
                    cDateKey = rowDateKey;
                }

                if (lastRow != null) {
                    lastRowLayout = lastRow.getDetailLayout();
                }
                rowDateKey = cDateKey;
            }

            if (lastRowLayout != null) {
                addTaskItem(lastRowLayout, params, data.get(i), validRow);
                cCount++;
            }

        }

        if (lastRow != null) {
            lastRow.setCount(cCount);
        }

        if (crossRow != null){
            container.addView(crossRow.getView(), rowParams);
        }

    }


    /**
     * Flips a single shared flag and applies it to every listed header. Collapsed fillers are not
     * listed, so they stay collapsed.
     */
    public void toggleVisibility(){
        visibility = (visibility == View.VISIBLE)? View.GONE : View.VISIBLE;
        for(int i=0; i<rows.size(); i++){
            if (visibility == View.VISIBLE){
                rows.get(i).expand();
            }else{
                rows.get(i).collapse();
            }

        }

    }


    /**
     * Always rebuilds from scratch. It returns false and leaves the container empty for an empty
     * list, and a null list throws on size(). DAY_OF_YEAR selects hourly grouping, and every other
     * mode groups by date.
     */
    public boolean setTasks(List<Task> tasks, int viewMode, Calendar startDate){
        container.removeAllViews();
        rows.clear();

        if (tasks.size() == 0){
            return false;
        }else{

            if (viewMode == Calendar.DAY_OF_YEAR){
                addHourlyRows(tasks, startDate);
            }else{
                addDateRows(tasks, startDate, viewMode);
            }

        }


        return true;
    }

}
