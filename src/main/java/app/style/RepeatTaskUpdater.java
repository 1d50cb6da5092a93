/*
 * Moves each repeating task in the database to its next occurrence after today, all inside the
 * constructor. The constructor reads the repeating tasks for today's date through TaskDb and turns
 * each cursor row into a partial Task with readTasks. It then hands the list to updateCycles,
 * which computes the next start date for each cycle mode and writes it back with
 * TaskDb.updateSchedule. The calendar field is captured once at construction and serves as "today"
 * for every task.
 */
package app.style;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.data.SqlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 週期任務依照類型移動至下一筆資料。
// 指定下一天後設定提醒時間為指定日期的開始時間，如果有提醒則設定提醒。
public class RepeatTaskUpdater {
    /**
     * Fixed when the object is built, so updateCycles compares every computed date against this
     * instant rather than a fresh clock reading.
     */
    Calendar calendar = DateUtil.now();
    private Context context;

    public RepeatTaskUpdater(Context context) {
        this.context = context;
        List<Task> tasks = new ArrayList<Task>();
        String startDay = DateUtil.formatDay(calendar);

        DatabaseHelperBase helper = new SchedulerDatabase(this.context);
        // Only rows that TaskDb.queryCycleTasks returns for today's day string get moved.
        Cursor result = TaskDb.queryCycleTasks(helper.openWritableDb(), startDay);
        readTasks(tasks, result);

        if(result != null)
            result.close();

        // The cursor is already closed here, so the list must carry every value the update pass
        // needs.
        updateCycles(tasks, helper.openWritableDb());
        helper.closeHelper();

        tasks.clear();
    }

    private void updateCycles(List<Task> tasks, SQLiteDatabase db) {
        Calendar cal = DateUtil.now();
        int size = tasks.size();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Maps Calendar's Sunday-first numbering (Sunday 1 through Saturday 7) to Monday 1 through
        // Sunday 7, the same scale as the weekly target.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        week = week == 0 ? 7 : week;

        // One try wraps the whole loop, so an exception from any task ends the pass and the tasks
        // after it keep their old dates.
        try {
            for(int i = 0; i < size; i++) {
                Task task = tasks.get(i);
                // The stored value is zero-based, so adding one gives the weekday (1..7), the day
                // of month, or the year step. A stored 4 in weekly mode targets Friday.
                int cycleTime = task.getInt("cycletime") + 1;
                // The day is set to 1 before the year and month, so putting today's month on the
                // reused calendar cannot roll into the following month when the current day is
                // past that month's length.
                cal.set(Calendar.DATE, 1);

                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);

                int cycleMode = task.getInt("cyclemode");

                if(cycleMode == 1) { // week
                    cal.set(Calendar.DATE, day);
                    // The result is always strictly after today. On Wednesday (3) with target
                    // Friday (5) it adds 2 days; on Friday itself the else branch adds 7 - 5 + 5 =
                    // 7, giving the next Friday.
                    if(week < cycleTime)
                        cal.add(Calendar.DATE, cycleTime - week);
                    else
                        cal.add(Calendar.DATE, 7 - week + cycleTime);
                } else if(cycleMode == 2) { // month
                    // This month if its target day is still ahead, else next month, with the day
                    // clamped to that month's length. A target of 31 in a 30-day month gives 30.
                    if(day >= Math.min(cycleTime, cal.getActualMaximum(Calendar.DAY_OF_MONTH)))
                        cal.add(Calendar.MONTH, 1);
                    int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if(lastDay < cycleTime)
                        cal.set(Calendar.DATE, lastDay);
                    else
                        cal.set(Calendar.DATE, cycleTime);
                } else if(cycleMode == 3) { // year
                    // Keeps sdate's month and day and adds cycleTime years until it is after
                    // today.
                    cal = DateUtil.parseDate(task.getString("sdate"));
                    // Date keys are compared as numbers, so the loop stops at the first date
                    // strictly later than today.
                    while(DateUtil.toDateKey(cal) <= DateUtil.toDateKey(calendar))
                        cal.add(Calendar.YEAR, cycleTime);
                }

                long endTime = DateUtil.toDateKey(
                        DateUtil.parseDate(task.getString("edate")));

                // A computed date past the task's end date leaves the task untouched, so the
                // series stops at edate.
                if(DateUtil.toDateKey(cal) <= endTime) { // under limit
                    String sdate = DateUtil.formatDay(cal);

                    task.put("sdate", sdate);
                    // The reminder moves with the task: its time becomes the new start day, a
                    // space, and the unchanged start time.
                    task.put("remindertime", sdate + " " + task.getString("stime"));

                    // Any positive reminder flag is normalised to 1, and zero stays zero.
                    if(task.getInt("reminder") > 0)
                        task.put("reminder", 1);

                    TaskDb.updateSchedule(db, task);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies only the columns the update pass needs into Task beans; the other fields get empty
     * strings, 0 or -1. A non-numeric id, reminder, cyclemode or cycletime stops reading and
     * returns false, keeping the tasks already added, and the constructor ignores the result.
     */
    private boolean readTasks(List<Task> tasks, Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Rewinds so that moveToNext starts at row zero, wherever the cursor was left.
                cursor.moveToPosition(-1);

                while (cursor.moveToNext()) {
                    tasks.add(new Task(
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")),
                            "",
                            SqlBuilder.getStringColumn(cursor, "sdate"),
                            SqlBuilder.getStringColumn(cursor, "stime"),
                            SqlBuilder.getStringColumn(cursor, "edate"),
                            "",
                            "",
                            0,
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "reminder")),
                            "",
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "cyclemode")),
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "cycletime")),
                            -1,
                            0
                    ));
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
