/*
 * Builds the day's agenda section by merging timetable cells and work records into one list
 * ordered by start time. addToday, run from the constructor, first tries today from the current
 * clock time, then tomorrow from "00:00". If both are empty, it adds a bare header for today.
 * addSchedules picks which sources to query from the settings mode and closes the database before
 * building views. It then merges the two lists and gives each row a click handler that opens the
 * matching editor.
 */
package app.schedule.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DateInfo;
import app.util.Prefs;
import app.schedule.classlist.EventDao;
import app.schedule.classlist.WorkRecord;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.schedule.lesson.TimetableCell;
import app.schedule.lesson.TimetableDb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import solvira.assistant.view.SchoolWorkTableEditView;
import solvira.assistant.view.WorkScheduleEditView;

import tw.mat.cs.solvira.schedule.R;

public class ScheduleSectionBuilder {

    LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private Activity activity;

    public ScheduleSectionBuilder(final Activity context, LinearLayout baseItems) {
        this.activity = context;
        addToday(baseItems);
    }

    /**
     * Adds one timetable row that opens the timetable editor for its cell when clicked; hideKey
     * must already be set on the cell, because setSchedule reads it in the row's constructor.
     */
    private void addScheduleItem(LinearLayout baseLayout, TimetableCell cell) {
        final ScheduleItemView item = new ScheduleItemView(activity, cell);
        baseLayout.addView(item.getView(), layoutParams);
        item.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.applySelectableBackground();
                SchoolWorkTableEditView.start(activity, item.getSchedule());
            }
        });
    }

    /**
     * Work-record counterpart of addScheduleItem; it opens the work-schedule editor with
     * startEditForResult, so the result comes back to the activity.
     */
    private void addWorkItem(LinearLayout baseLayout, WorkRecord record) {
        final WorkItemView item = new WorkItemView(activity, record);
        baseLayout.addView(item.getView(), layoutParams);
        item.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.applySelectableBackground();
                WorkScheduleEditView.startEditForResult(activity, item.getWorkItem());
            }
        });
    }

    /**
     * Returns false without adding any view when every selected source is empty. week runs from
     * Monday=1 to Sunday=7, as computed by addToday. time is passed unchanged to both queries.
     * dateLabels[0] is appended to the title and dateLabels[1] becomes the header sub-text.
     */
    private boolean addSchedules(LinearLayout baseItems, String title, Calendar sDay, int week, String time, String[] dateLabels) {
        List<TimetableCell> swtList = null;
        List<WorkRecord> wsList = null;
        int swtCount = 0, wsCount = 0;
        boolean needSW = false;
        boolean needWS = false;

        // A mode other than 0, 1 or 2 leaves both flags false, so nothing is queried and the
        // method returns false.
        switch (AppSettings.getSwBtnMode(activity, AppSettings.prefs())) {
            case 0: // ALL
                needSW = true;
                needWS = true;
                break;
            case 1: // SCHOOL TABLE
                needSW = true;
                break;
            case 2: // WORK SCHEDULE
                needWS = true;
                break;
        }

        // One helper serves both queries and is closed once both lists are loaded, before any view
        // is created.
        DatabaseHelperBase mDBHelper = new SchedulerDatabase(activity);
        if (needSW) {
            swtList = new ArrayList<TimetableCell>();
            Cursor cursor = TimetableDb.queryByWeek(mDBHelper.openWritableDb(), week, time);
            TimetableDb.loadCells(swtList, cursor);
            if (cursor != null)
                cursor.close();
            swtCount = swtList.size();
        }
        // A source that was not queried keeps a count of 0 and a null list; the merge never reads
        // that list, because its use flag starts false.
        boolean hasScheduleTable = swtCount > 0;

        if (needWS) {
            wsList = new ArrayList<WorkRecord>();
            // Timetable cells are looked up by weekday number, work records by this formatted day
            // string.
            String modDay = DateUtil.formatDay(sDay);
            Cursor cursor = EventDao.queryByDay(mDBHelper.openWritableDb(), modDay, time);
            EventDao.loadRecords(wsList, cursor);
            if (cursor != null)
                cursor.close();
            wsCount = wsList.size();
        }
        boolean hasWorkSchedule = wsCount > 0;

        mDBHelper.closeHelper();

        if (!hasScheduleTable && !hasWorkSchedule)
            return false;
        else {
            SectionHeaderView sectionView = new SectionHeaderView(activity);
            // The title gets the " (day lunar-date)" suffix, and the school-state text goes below
            // it as sub-text.
            sectionView.setTitleAndSubText(title + dateLabels[0], dateLabels[1]);
            baseItems.addView(sectionView.getView(), layoutParams);

            LinearLayout baseItemsTS = sectionView.getDetailLayout();

            /**
             * Arrangement: 1. choose smaller starting time every time. 2. hide the title when it repeats
             * the previous item's caption.
             * */
            boolean useSw = swtCount > 0, useWs = wsCount > 0;
            // The agenda flags are read from settings once per section and stamped on each item
            // through acKey.
            Prefs pref = AppSettings.prefs();
            boolean swtAgenda = AppSettings.isSwtAgenda(activity, pref);
            boolean wsAgenda = AppSettings.isWsAgenda(activity, pref);
            TimetableCell sw = null;
            WorkRecord ws = null;
            String lastTitle = "";
            int indexSW = 0, indexWS = 0;

            // Merges two lists that are each taken in query order. Every pass adds exactly one
            // item, so the loop runs swtCount + wsCount times.
            while (useSw || useWs) {
                // This reads the current head of each list still in use; a head not yet consumed
                // gets the same acKey value again on the next pass.
                if (useSw) {
                    sw = swtList.get(indexSW);
                    sw.put(ItemKeys.acKey, swtAgenda);
                }

                if (useWs) {
                    ws = wsList.get(indexWS);
                    ws.put(ItemKeys.acKey, wsAgenda);
                }

                if (useSw && useWs) {
                    // Colons are stripped so that the times compare as integers: "08:30" becomes
                    // 830 and "10:05" becomes 1005, so the timetable cell goes first. On equal
                    // times the timetable cell also wins. A time with other non-digit characters
                    // makes parseInt throw NumberFormatException.
                    String swTime = sw.getSession().getString("starttime").replace(":", "");
                    String wsTime = ws.getClassBean().getString("stime").replace(":", "");
                    if (Integer.parseInt(swTime) <= Integer.parseInt(wsTime)) {
                        // lastTitle starts empty, so the first row is hidden only if its caption
                        // is empty; after that, a caption equal to the previous row's is hidden.
                        if (lastTitle.equals(sw.getCaption())) {
                            sw.put(ItemKeys.hideKey, true);
                        }

                        addScheduleItem(baseItemsTS, sw);
                        indexSW++;
                        lastTitle = sw.getCaption();
                    } else {
                        if (lastTitle.equals(ws.getCaption())) {
                            ws.put(ItemKeys.hideKey, true);
                        }

                        addWorkItem(baseItemsTS, ws);
                        indexWS++;
                        lastTitle = ws.getCaption();
                    }
                } else if (useSw) {
                    // Only timetable cells remain here, and the repeated-caption rule still
                    // applies across the switch from mixed to single-list merging.
                    if (lastTitle.equals(sw.getCaption())) {
                        sw.put(ItemKeys.hideKey, true);
                    }

                    addScheduleItem(baseItemsTS, sw);
                    indexSW++;
                    lastTitle = sw.getCaption();
                } else if (useWs) {
                    // Work records left after the timetable list is exhausted take the same
                    // repeated-caption check.
                    if (lastTitle.equals(ws.getCaption())) {
                        ws.put(ItemKeys.hideKey, true);
                    }

                    addWorkItem(baseItemsTS, ws);
                    indexWS++;
                    lastTitle = ws.getCaption();
                }

                // check whether schedule reaches end of list..
                useSw = indexSW < swtCount;
                useWs = indexWS < wsCount;
            }

            return true;
        }
    }

    /**
     * Returns two strings: [0] is " (dayText lunar-date)", meant to be appended to a title, and
     * [1] is the school-state text used as the header sub-text.
     */
    private String[] buildDateLabels(Calendar calendar) {
        DateInfo dateI = new DateInfo(calendar.getTime());

        String dayText = dateI.getDayText();
        String schoolStateStr = dateI.getSchoolState();

        return new String[]{" (" + dayText + " " + dateI.format(DateInfo.LUNAR_DATE) + ")", schoolStateStr};
    }

    public void addToday(LinearLayout baseItems) {
        Calendar sDay = DateUtil.now();
        String title = activity.getString(R.string.today) + ":" + DateUtil.formatMonthDayWeek(sDay);
        // Calendar numbers Sunday=1 through Saturday=7; subtracting 1 and mapping 0 to 7 gives
        // Monday=1 through Sunday=7, so Sunday goes 1 → 0 → 7.
        int week = sDay.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0)
            week = 7;
        String time = DateUtil.formatClock(sDay);
        String[] dateLabels = buildDateLabels(sDay);

        // try to add tomorrow if no more schedule..
        int nextWeek = week + 1;
        // nextWeek is wrapped from 8 to 1 only on the path that goes on to tomorrow, so Sunday (7)
        // is followed by Monday (1).
        if (addSchedules(baseItems, title, sDay, week, time, dateLabels))
            return;
        else if (nextWeek > 7)
            nextWeek = 1;
        // sDay is changed in place; time was already taken from today's clock, and the later
        // subtraction moves sDay back to today for the fallback header.
        sDay.add(Calendar.DAY_OF_MONTH, +1);
        title = activity.getString(R.string.tomorrow) + ":" + DateUtil.formatMonthDayWeek(sDay);
        // Tomorrow is queried from "00:00", with date labels rebuilt for the shifted date.
        if (addSchedules(baseItems, title, sDay, nextWeek, "00:00", buildDateLabels(sDay)))
            return;

        // nothing scheduled today or tomorrow: show today's header only
        sDay.add(Calendar.DAY_OF_MONTH, -1);
        // The fallback title has no today or tomorrow prefix.
        title = DateUtil.formatMonthDayWeek(sDay);
        dateLabels = buildDateLabels(sDay);

        SectionHeaderView sectionView = new SectionHeaderView(activity);
        sectionView.setTitleAndSubText(title + dateLabels[0], dateLabels[1]);
        // resetState turns off expand and collapse and shows the mood icon, so this empty header
        // no longer toggles.
        sectionView.resetState();
        baseItems.addView(sectionView.getView(), layoutParams);
    }
}
