package app.schedule.classlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.data.SqlBuilder;
import app.schedule.DateUtil;

/**
 * Work schedule records (workschedule joined with classlist), ordered by start time.
 */
public class EventDao {

	// The class columns that share a name with workschedule columns are read under a "c" prefix.
	private static final String SELECT = " select A.*, B.fullname, B.isuse, B.fcolor, B.bcolor, B.ps,"
			+ " B.stime cstime, B.etime cetime, B.hourlywage chourlywage, B.effectivehour ceffectivehour"
			+ " from workschedule A inner join classlist B on(B._id=A.classid)";

	public static Cursor query(SQLiteDatabase db, String startDate, String endDate) {
		return db.rawQuery(SELECT + " where A.wdate>=? and A.wdate<=? order by A.wdate, A.stime",
				new String[] { startDate, endDate });
	}

	/**
	 * The day's records whose end time is after the given "HH:mm" time.
	 */
	public static Cursor queryByDay(SQLiteDatabase db, String day, String time) {
		return db.rawQuery(SELECT + " where A.wdate=? and A.etime>? order by A.stime",
				new String[] { day, time });
	}

	/**
	 * Appends the rows to the list and closes nothing.
	 */
	public static boolean loadRecords(List<WorkRecord> records, Cursor cursor) {
		try {
			if (cursor == null)
				return true;
			cursor.moveToPosition(-1);
			while (cursor.moveToNext())
				records.add(readRecord(cursor));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Groups the rows by "yyyy-MM-dd" date and closes the cursor.
	 */
	public static boolean groupByDate(HashMap<String, ArrayList<WorkRecord>> result, Cursor cursor) {
		ArrayList<WorkRecord> records = new ArrayList<WorkRecord>();
		boolean ok = loadRecords(records, cursor);
		if (cursor != null)
			cursor.close();
		for (WorkRecord record : records) {
			String date = record.getString("wdate");
			if (!result.containsKey(date))
				result.put(date, new ArrayList<WorkRecord>());
			result.get(date).add(record);
		}
		return ok;
	}

	private static WorkRecord readRecord(Cursor c) {
		WorkRecord record = new WorkRecord(c.getInt(c.getColumnIndex("_id")), SqlBuilder.getStringColumn(c, "wdate"),
				c.getInt(c.getColumnIndex("classid")), SqlBuilder.getStringColumn(c, "notes"),
				c.getInt(c.getColumnIndex("hourlywage")), c.getFloat(c.getColumnIndex("effectivehour")),
				c.getInt(c.getColumnIndex("overtimehourlywage")), c.getFloat(c.getColumnIndex("overtimeeffectivehour")),
				SqlBuilder.getStringColumn(c, "stime"), SqlBuilder.getStringColumn(c, "etime"),
				SqlBuilder.getStringColumn(c, "stimereal"), SqlBuilder.getStringColumn(c, "etimereal"));
		record.setClassBean(new ClassBean(c.getInt(c.getColumnIndex("classid")), SqlBuilder.getStringColumn(c, "fullname"),
				SqlBuilder.getStringColumn(c, "cstime"), SqlBuilder.getStringColumn(c, "cetime"),
				c.getInt(c.getColumnIndex("isuse")), c.getInt(c.getColumnIndex("fcolor")),
				c.getInt(c.getColumnIndex("bcolor")), SqlBuilder.getStringColumn(c, "ps"),
				c.getInt(c.getColumnIndex("chourlywage")), c.getFloat(c.getColumnIndex("ceffectivehour"))));
		return record;
	}

	/**
	 * Inserts the record when its _id is negative, else updates it.
	 */
	public static boolean save(SQLiteDatabase db, WorkRecord record) {
		try {
			ContentValues cv = new ContentValues();
			for (String key : new String[] { "wdate", "notes", "stime", "etime", "stimereal", "etimereal" })
				cv.put(key, record.getString(key));
			cv.put("classid", record.getInt("classid"));
			cv.put("hourlywage", record.getInt("hourlywage"));
			cv.put("effectivehour", record.getFloat("effectivehour"));
			cv.put("overtimehourlywage", record.getInt("overtimehourlywage"));
			cv.put("overtimeeffectivehour", record.getFloat("overtimeeffectivehour"));
			if (record.getInt("_id") < 0)
				return db.insert("workschedule", null, cv) != -1;
			db.update("workschedule", cv, "_id=?", new String[] { record.getString("_id") });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean delete(SQLiteDatabase db, WorkRecord record) {
		return db.delete("workschedule", "_id=?", new String[] { record.getString("_id") }) > 0;
	}

	/**
	 * Runs inside the caller's transaction.
	 */
	public static boolean deleteByClass(SQLiteDatabase db, String classId) {
		db.delete("workschedule", "classid=?", new String[] { classId });
		return true;
	}

	/**
	 * Records of the class from today on take the class's new rates.
	 */
	public static void updateFutureRates(SQLiteDatabase db, int classId, float effectiveHour, int hourlyWage) {
		ContentValues cv = new ContentValues();
		cv.put("effectivehour", effectiveHour);
		cv.put("hourlywage", hourlyWage);
		db.update("workschedule", cv, "classid=? and wdate>=?",
				new String[] { String.valueOf(classId), DateUtil.formatDate(Calendar.getInstance().getTime()) });
	}

	public static void deleteRange(SQLiteDatabase db, String start, String end, String classId) {
		db.delete("workschedule", "classid=? and wdate>=? and wdate<=?", new String[] { classId, start, end });
	}
}
