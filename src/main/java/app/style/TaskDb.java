/*
 * Reads and writes rows of the tasklist table and turns query cursors into Task objects. The range
 * queries build a where clause that matches tasks starting in, ending in, or spanning the range,
 * then hand it to queryWithWorkSchedule. That method joins taskcolor for colors and, when given
 * start and end dates, appends workschedule rows under negated ids, which fillList later
 * recognises by their sign. saveTask picks insert or update by the sign of _id. Most methods catch
 * exceptions and report failure by returning null or false instead of throwing.
 */
package app.style;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DataAccessor;
import app.data.SqlBuilder;
import app.schedule.DateUtil;

import java.util.Calendar;
import java.util.List;

public class TaskDb {

    /**
     * Returns null when the task passes, otherwise a message string for display. Dates and times
     * are compared as text, so they must share one zero-padded format for text order to match time
     * order. For example, equal dates with stime "10:00" and etime "09:30" compare positive and
     * fail, while equal times pass. Any exception while reading or comparing yields the generic
     * check message instead of propagating.
     */
    public static String validateTask(SQLiteDatabase db, DataAccessor task) {
        try {
            if (task.getString("title").equals("")) {
                return "行程需輸入資料";
            }
            // Dates are compared first; the times only decide the result when both dates are
            // equal.
            int v = task.getString("sdate").compareTo(task.getString("edate"));
            if (v == 0) {
                v = task.getString("stime").compareTo(task.getString("etime"));
                if (v > 0) return "時間錯誤";
            } else if (v > 0) {
                return "時間錯誤";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "檢查異常";
        }
        return null;
    }

    /**
     * 查詢指定範圍的行事曆
     */
    public static Cursor queryBetween(SQLiteDatabase db, String start, String end) {
        // The three clauses match a task that starts inside [start,end], one that ends inside it,
        // and one that starts before and ends after it, so every overlapping task is matched.
        // SQLite identifiers ignore case, so sDate and sdate name the same column.
        String sql = String.format(" where (sdate>='%1$s' and sDate<='%2$s') or" +
                        "(edate>='%3$s' and eDate<='%4$s') or" +
                        "(sdate<'%5$s' and eDate>'%6$s')",
                start, end, start, end, start, end);
        // Passing both bounds makes the result also include work-schedule entries dated inside the
        // same range.
        return queryWithWorkSchedule(db, sql, start, end);
    }

    public static Cursor queryDay(SQLiteDatabase db, Calendar cal) {
        String day = DateUtil.formatDay(cal);
        // With both bounds set to the same day, the third clause matches tasks that begin before
        // the day and end after it.
        String sql = String.format(" where (sdate>='%1$s' and sDate<='%2$s') or" +
                        "(edate>='%3$s' and eDate<='%4$s') or" +
                        "(sdate<'%5$s' and eDate>'%6$s')",
                day, day, day, day, day, day);
        return queryWithWorkSchedule(db, sql, day, day);
    }

    public static Cursor queryDayUnsorted(SQLiteDatabase db, Calendar cal) {
        String day = DateUtil.formatDay(cal);
        String sql = String.format(" where (sdate>='%1$s' and sDate<='%2$s') or" +
                        "(edate>='%3$s' and eDate<='%4$s') or" +
                        "(sdate<'%5$s' and eDate>'%6$s')",
                day, day, day, day, day, day);
        // Null bounds make queryWithWorkSchedule skip the work-schedule union, so only tasklist
        // rows come back, ordered by sdate and stime.
        return queryWithWorkSchedule(db, sql, null, null);
    }

    public static Cursor queryReminders(SQLiteDatabase db, int reminder, String today) {
        // Matches tasks starting today whose reminder count is from 1 up to the given limit; for
        // example, a limit of 2 matches counts 1 and 2 but not 0 or 3.
        String sql = String.format(" where ( reminder>0 and reminder<=%1$d ) and ( sdate='%2$s' )",
                reminder, today);
        return queryWithWorkSchedule(db, sql, null, null);
    }

    public static Cursor queryCycleTasks(SQLiteDatabase db, String today) {
        // Selects only the columns needed for repeating tasks. The comparisons are strict, so a
        // cycling task that starts or ends exactly on today is not returned.
        String sql = " select _id,cyclemode,cycletime,sdate,stime,edate,reminder from tasklist";
        sql += String.format(" where (cyclemode>0 and sDate<'%1$s' and eDate>'%2$s')", today, today);

        try {
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets every task that used styleId to style 0. Unlike most methods here, SQL errors are not
     * caught and reach the caller.
     */
    public static void clearStyle(SQLiteDatabase db, int styleId) {
        String sql = SqlBuilder.updateSql("tasklist") + " style=0 ";
        sql += " where style=" + styleId;
        db.execSQL(sql);
    }

    /**
     * where is appended directly after the join, so it must begin with a space and the word where.
     * A SQL error returns null rather than throwing.
     */
    public static Cursor queryWithWorkSchedule(SQLiteDatabase db, String where, String start, String end) {
        try {
            String sql = " select A.*,B.tasktype,B.bcolor,B.fcolor " +
                    " from tasklist A " +
                    " left outer join taskcolor B on(B._id=A.style)" + where;
            if (start == null) {
                sql += " order by sdate,stime";
            } else {
                // with a date range, work schedule entries are merged in under negated ids
                sql = String.format("select z.* from ( %1$s " +
                        " union all select " +
                        " A1._id*(-1) _id,B1.fullname title,A1.wdate sdate,A1.stime,A1.wdate edate,A1.etime," +
                        " -1 swtid,A1.notes,0 reminder,'' remindertime,0 cyclemode,0 cycletime,-1 icon,0 style ," +
                        " '' tasktype,B1.bcolor,B1.fcolor " +
                        " from workschedule A1 " +
                        " inner join classlist B1 on(B1._id=A1.classid)" +
                        " where A1.wdate>='%2$s' and A1.wdate<='%3$s') z order by sdate,stime", sql, start, end);
            }
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * monthEnds is indexed by the 0-based Calendar.MONTH. For example, index 3 gives e = m +
     * "-30". Every end day has two digits, and the start day is padded to "01", so the range
     * compares as text against stored yyyy-MM-dd style dates.
     */
    public static Cursor queryMonth(SQLiteDatabase db, Calendar cal) {
        String m = DateUtil.formatYearMonth(cal);
        String s = m + "-01";
        // February is fixed at 29 days. In other years this only widens the text range by a day
        // that no stored date can hold.
        int[] monthEnds = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int month = cal.get(Calendar.MONTH);

        String e = m + "-" + monthEnds[month];
        String sql = String.format(" where (sdate>='%1$s' and sDate<='%2$s') or" +
                        "(edate>='%3$s' and eDate<='%4$s') or" +
                        "(sdate<'%5$s' and eDate>'%6$s')",
                s, e, s, e, s, e);
        return queryWithWorkSchedule(db, sql, s, e);
    }

    /**
     * Appends to items without clearing it, so the caller clears the list first. A null or empty
     * cursor returns true with nothing added. An exception on any row returns false, and rows
     * added before it stay in the list.
     */
    public static boolean fillList(List<Task> items, Cursor c) {
        try {
            if (c != null && c.getCount() > 0) {
                // Rewinding to -1 makes moveToNext start at the first row even if the cursor was
                // already moved.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    String styleId = SqlBuilder.getStringColumn(c, "style");
                    int style = SqlBuilder.parseIntOr(styleId, 0);
                    int id = Integer.parseInt(SqlBuilder.getStringColumn(c, "_id"));
                    String s = SqlBuilder.getStringColumn(c, "stime");
                    String e = SqlBuilder.getStringColumn(c, "etime");
                    String d = SqlBuilder.getStringColumn(c, "edate");

                    // work schedule entries that end past midnight end on the next day
                    if (id < 0) {
                        // Compares the two-digit hour parts of the start and end times. For
                        // example, stime "22:00" and etime "06:00" give 22 > 6, so the end date
                        // moves one day later. Equal hours leave the date unchanged. A time
                        // shorter than two characters throws, and fillList then returns false.
                        if (Integer.parseInt(s.subSequence(0, 2).toString())
                                > Integer.parseInt(e.subSequence(0, 2).toString())) {
                            Calendar ca = DateUtil.parseDate(d);
                            ca.add(Calendar.DAY_OF_YEAR, 1);
                            d = DateUtil.formatDay(ca);
                        }
                    }
                    Task item = new Task(id, SqlBuilder.getStringColumn(c, "title"),
                            SqlBuilder.getStringColumn(c, "sdate"), s, d,
                            e, SqlBuilder.getStringColumn(c, "note"),
                            Integer.parseInt(SqlBuilder.getStringColumn(c, "swtid")),
                            Integer.parseInt(SqlBuilder.getStringColumn(c, "reminder")),
                            SqlBuilder.getStringColumn(c, "remindertime"),
                            Integer.parseInt(SqlBuilder.getStringColumn(c, "cyclemode")),
                            Integer.parseInt(SqlBuilder.getStringColumn(c, "cycletime")),
                            SqlBuilder.parseIntOr(SqlBuilder.getStringColumn(c, "icon"), -1),
                            style
                    );
                    // If the color columns do not parse as integers, this task alone falls back to
                    // the color for id 0 instead of failing the whole list.
                    try {
                        item.setStyle(new TaskColor(style,
                                SqlBuilder.getStringColumn(c, "tasktype"),
                                Integer.parseInt(SqlBuilder.getStringColumn(c, "fcolor")),
                                Integer.parseInt(SqlBuilder.getStringColumn(c, "bcolor"))
                        ));
                    } catch (Exception ee) {
                        item.setStyle(TaskColor.createWithId(0));
                    }
                    items.add(item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveTask(SQLiteDatabase db, DataAccessor task) {
        // An _id below zero marks a task that has no row yet.
        if (task.getInt("_id") < 0) {
            return insertTask(db, task);
        } else {
            return updateTask(db, task);
        }
    }

    /**
     * _id is left out, so SQLite assigns the new row's key. Each cast throws ClassCastException if
     * the stored value has another type, and the method then returns false.
     */
    public static boolean insertTask(SQLiteDatabase db, DataAccessor task) {
        try {
            ContentValues values = new ContentValues();
            values.put("title", (String) task.getValues().get("title"));
            values.put("sdate", (String) task.getValues().get("sdate"));
            values.put("stime", (String) task.getValues().get("stime"));
            values.put("edate", (String) task.getValues().get("edate"));
            values.put("etime", (String) task.getValues().get("etime"));
            values.put("swtid", (Integer) task.getValues().get("swtid"));
            values.put("note", (String) task.getValues().get("note"));
            values.put("reminder", (Integer) task.getValues().get("reminder"));
            values.put("remindertime", (String) task.getValues().get("remindertime"));
            values.put("cyclemode", (Integer) task.getValues().get("cyclemode"));
            values.put("cycletime", (Integer) task.getValues().get("cycletime"));
            values.put("icon", (Integer) task.getValues().get("icon"));
            values.put("style", (Integer) task.getValues().get("style"));
            db.insert("tasklist", null, values);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes only sdate, remindertime and reminder for the row with the task's _id, leaving all
     * other columns unchanged.
     */
    public static boolean updateSchedule(SQLiteDatabase db, DataAccessor task) {
        try {
            ContentValues values = new ContentValues();
            values.put("sdate", (String) task.getValues().get("sdate"));
            values.put("remindertime", (String) task.getValues().get("remindertime"));
            values.put("reminder", (Integer) task.getValues().get("reminder"));
            db.update("tasklist", values, "_id=?", new String[]{String.valueOf(task.getInt("_id"))});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes the same thirteen columns as insertTask to the row keyed by the task's _id. An _id
     * that matches no row still returns true.
     */
    public static boolean updateTask(SQLiteDatabase db, DataAccessor task) {
        try {
            ContentValues values = new ContentValues();
            values.put("title", (String) task.getValues().get("title"));
            values.put("sdate", (String) task.getValues().get("sdate"));
            values.put("stime", (String) task.getValues().get("stime"));
            values.put("edate", (String) task.getValues().get("edate"));
            values.put("etime", (String) task.getValues().get("etime"));
            values.put("note", (String) task.getValues().get("note"));
            values.put("swtid", (Integer) task.getValues().get("swtid"));
            values.put("reminder", (Integer) task.getValues().get("reminder"));
            values.put("remindertime", (String) task.getValues().get("remindertime"));
            values.put("cyclemode", (Integer) task.getValues().get("cyclemode"));
            values.put("cycletime", (Integer) task.getValues().get("cycletime"));
            values.put("icon", (Integer) task.getValues().get("icon"));
            values.put("style", (Integer) task.getValues().get("style"));

            db.update("tasklist", values, "_id=?", new String[]{String.valueOf(task.getInt("_id"))});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The increment happens inside SQL, so the current stored count is used rather than the value
     * held in task.
     */
    public static boolean incrementReminder(SQLiteDatabase db, DataAccessor task) {
        try {
            String sql = " update tasklist set reminder=reminder+1 , remindertime=? where _id=?";

            // The time and id are passed as bound arguments rather than formatted into the SQL
            // text.
            db.execSQL(sql, new Object[]{(String) task.getValues().get("remindertime"), task.getInt("_id")});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The where clause on _id comes from SqlBuilder.andIntValue. Any error is silently dropped, so
     * the caller cannot tell whether a row was deleted.
     */
    public static void deleteTask(SQLiteDatabase db, DataAccessor task) {
        try {
            db.execSQL(" delete from tasklist" + SqlBuilder.andIntValue("where", "_id", task));
        } catch (Exception e) {

        }
    }
}
