/*
 * Reads and writes the classlist table. queryClasses opens a cursor, and readClasses turns it into
 * ClassBean objects. validateClass is meant to run before saveClass, which inserts when _id is
 * negative and updates otherwise. Deleting or updating a class also affects its events through
 * EventDao.
 */
package app.schedule.classlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class ClassDao {
	/**
	 * Rows in use come first, then rows are sorted by start time; onlyInUse limits the result to
	 * isuse=1. The caller owns the returned cursor and must close it; the result is null if the
	 * query throws.
	 */
	public static Cursor queryClasses(SQLiteDatabase db, boolean onlyInUse) {
		String sql = " select * from classlist";
		try {
			if (onlyInUse)
				sql += 
						" where isuse=1";
			sql += " order by isuse desc,stime"; 
			Cursor cursor = db.rawQuery(sql, null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the name is acceptable and otherwise a message to show: one for an empty
	 * name, one for a duplicate and one when the check throws. For an existing row (_id 0 or more)
	 * its own id is excluded, so saving a class under its unchanged name does not count as a
	 * duplicate.
	 */
	public static String validateClass(SQLiteDatabase db, DataAccessor data) {
		Cursor cursor = null;
		try {
			if (data.getString("fullname").equals("")) {
				return "須輸入資料";
			}
			Boolean isModify = (data.getInt("_id") >= 0);
			 String sql = " select _id from classlist where fullname=?";
			 String[] args;
			 if (isModify) {
				 sql += " and _id<>?";
				 args = new String[] { data.getString("fullname"), String.valueOf(data.getInt("_id")) };
			 } else {
				 args = new String[] { data.getString("fullname") };
			 }
			 cursor = db.rawQuery(sql, args);
			 // No other row has this name, so the check passes; the cursor is closed on every
			 // return path.
			 if (cursor == null || cursor.getCount() <= 0) {
				 if (cursor != null)
					 cursor.close();
				 return null;
			 }
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return "檢查異常";
		}
		if (cursor != null)
			cursor.close();
		return "班別已存在";
	}
	/**
	 * Appends to the given list rather than replacing it, and returns true with nothing added for
	 * a null or empty cursor. Every column is read as a string and then parsed, so a non-numeric
	 * value stops the loop and returns false, leaving the rows already read in the list.
	 */
	public static boolean readClasses(List<ClassBean> classes, Cursor dataCursor) {
		try {
			if (dataCursor == null || dataCursor.getCount() <= 0)
				return true;

	        // 讀入資料
			dataCursor.moveToPosition(-1);
			// The cursor was first rewound to before the first row, so reading starts at the top
			// even if the cursor had already been moved.
			while (dataCursor.moveToNext()) {
				ClassBean classBean = new ClassBean(
						Integer.parseInt(SqlBuilder.getStringColumn(dataCursor, "_id")),
						SqlBuilder.getStringColumn(dataCursor, "fullname"), 
						SqlBuilder.getStringColumn(dataCursor, "stime"),
						SqlBuilder.getStringColumn(dataCursor, "etime"), 
						Integer.parseInt(SqlBuilder.getStringColumn(dataCursor, "isuse")),
						Integer.parseInt(SqlBuilder.getStringColumn(dataCursor, "fcolor")),
						Integer.parseInt(SqlBuilder.getStringColumn(dataCursor, "bcolor")),
						SqlBuilder.getStringColumn(dataCursor, "ps"),
						Integer.parseInt(SqlBuilder.getStringColumn(dataCursor, "hourlywage")),
						Float.parseFloat(SqlBuilder.getStringColumn(dataCursor, "effectivehour")));
				classes.add(classBean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The class's events are deleted first, and the class row only if that succeeds. Both happen
	 * in one transaction that commits only after setTransactionSuccessful, so a failed or throwing
	 * event delete rolls everything back and returns false.
	 */
	public static boolean deleteClass(SQLiteDatabase db, DataAccessor bean) {
		db.beginTransaction();
		Boolean success = false;
		try {
			success = EventDao.deleteByClass(db, bean.getString("_id"));
			if (success) {
				db.execSQL(
					SqlBuilder.deleteSql("classlist")
							+ SqlBuilder.andIntValue("where", "_id", bean)
					);

				db.setTransactionSuccessful();
				success = true;
			}
		} catch (Exception e) {
		}
		db.endTransaction();
		return success;
	}

	/**
	 * _id is left out of the row. Values are cast straight from the map, so a value of the wrong
	 * type throws and the method returns false.
	 */
	public static boolean insertClass(SQLiteDatabase db, DataAccessor data) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("fullname", (String) data.getValues().get("fullname"));
			cv.put("stime", (String) data.getValues().get("stime"));
			cv.put("etime", (String) data.getValues().get("etime"));
			cv.put("isuse", (Integer) data.getValues().get("isuse"));
			cv.put("bcolor", (Integer)data.getValues().get("bcolor"));
			cv.put("fcolor", (Integer)data.getValues().get("fcolor"));
			cv.put("ps", (String)data.getValues().get("ps"));
			cv.put("hourlywage", (Integer)data.getValues().get("hourlywage"));
			cv.put("effectivehour", (Float)data.getValues().get("effectivehour"));
			db.insert("classlist", null, cv);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean saveClass(SQLiteDatabase db, DataAccessor data) {
		// A negative _id marks a bean that is not yet stored.
		if (data.getInt("_id") < 0) {// new
			return insertClass(db, data);
		} else {
			return updateClass(db, data);
		}
	}

	public static boolean updateClass(SQLiteDatabase db, DataAccessor data) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("fullname", data.getString("fullname"));
			cv.put("stime", data.getString("stime"));
			cv.put("etime", data.getString("etime"));
			cv.put("isuse", data.getInt("isuse"));
			cv.put("fcolor", data.getInt("fcolor"));
			cv.put("bcolor", data.getInt("bcolor"));
			cv.put("ps", data.getString("ps"));
			cv.put("hourlywage", data.getInt("hourlywage"));
			cv.put("effectivehour", data.getFloat("effectivehour"));
			
			// After the row update, EventDao.updateFutureRates receives the class's effective
			// hours and hourly wage; an exception in either step returns false.
			db.update("classlist", cv, "_id=?", new String[] { String.valueOf(data.getInt("_id")) });

			EventDao.updateFutureRates(db, data.getInt("_id"), data.getFloat("effectivehour"), data.getInt("hourlywage"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
