/*
 * Static SQLite helpers for the bodyfat table, which stores both body fat and blood-pressure
 * records, told apart by itemtype. The where-clause builders and the query methods pick a user's
 * records of one itemtype over a month range, comparing itemdate as text. readAll turns the
 * resulting cursor into BodyFatItem maps. saveItem sends records with a negative _id to insertItem
 * and the rest to updateItem. Every method catches its own exceptions and reports failure as false
 * or a null cursor.
 */
package app.health;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DataAccessor;
import app.data.SqlBuilder;
import app.schedule.DateUtil;

import java.util.Calendar;
import java.util.List;

public class BodyFatDao {

	/**
	 * Performs no query and always returns null.
	 */
	public static String selectUnused( SQLiteDatabase db, DataAccessor obj) {
		return null;
	}

	public static String monthWhereClause( Calendar c, String uid, int iType) {
		// Calendar.MONTH is zero-based, so it indexes the day table directly. For a date in April
		// 2024 the range is '2024-04-01' to '2024-04-30'. The dates are compared as text, so the
		// range only works when stored itemdate values use the same zero-padded year-month-day
		// form.
		String minDate = DateUtil.formatYearMonth( c) + "-01";
		int month = c.get( Calendar.MONTH);
		int[] days = {31,29,31,30,31,30,31,31,30,31,30,31};
		String maxDate = DateUtil.formatYearMonth( c) + "-" + String.valueOf( days[ month]);
		// uid is placed into the SQL without quotes, so the caller must pass it as a numeric
		// string.
		return String.format( " where uid=%1$s and itemtype=%2$d"
				+ " and (itemdate>='%3$s' and itemdate<='%4$s')",
				uid,
				iType,
				minDate,
				maxDate);
	}

	public static boolean deleteByUid( SQLiteDatabase db, int uid) {
		try {
			// Returns false when execSQL throws. Otherwise it returns true, even when no row
			// matched.
			db.execSQL( " delete from bodyfat where uid=" + uid);
			return true;
		} catch( Exception ex) {
			return false;
		}
	}

	public static Cursor queryWhere( SQLiteDatabase db, String whereClause) {
		Cursor cursor = null;
		try {
			// whereClause is appended as given, so it must start with a space and its own "where".
			// Rows come back newest first, and the result is null when the query throws.
			cursor = db.rawQuery( SqlBuilder.selectSql( "bodyfat") + whereClause + " order by itemdate desc", 
					null);
		} catch( Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * dm is a count of months back from the month of date. For date 2024-05-10 and dm -6, the range
	 * is 2023-11-01 to 2024-05-31.
	 */
	public static Cursor queryMonth( SQLiteDatabase db, String date, String uid, int iType, int dm) {
		Calendar c = DateUtil.parseDate( date);
		int month = c.get( Calendar.MONTH);
		int[] days = {31,29,31,30,31,30,31,31,30,31,30,31};
		// The end date is taken before c.add moves the calendar, so the range always ends in the
		// month of date itself.
		String maxDate = DateUtil.formatYearMonth( c) + "-" + String.valueOf( days[ month]);
		c.add( Calendar.MONTH, dm);
		String minDate = DateUtil.formatYearMonth( c) + "-01";

		String condition = String.format( " where uid=%1$s and itemtype=%2$d"
				+ " and (itemdate>='%3$s' and itemdate<='%4$s')",
				uid,
				iType, 
				minDate,
				maxDate);
				
		Cursor cRet = null;
		try {
				// Rows come back oldest first, the reverse of queryWhere, and the result is null
				// on failure.
				cRet = db.rawQuery( SqlBuilder.selectSql( "bodyfat") + condition
						+ " order by itemdate",
				null);
		} catch( Exception ex) {
		}
		return cRet;
	}	

	/**
	 * A null or empty cursor adds nothing and returns true. A row that fails to parse is left out,
	 * and the rows after it are still read.
	 */
	public static boolean readAll( List<BodyFatItem> items, Cursor cr) {
		try {
			if (cr != null && cr.getCount() > 0) {
				// Rewinding to before the first row makes the loop read every row, wherever an
				// earlier reader left the cursor. The cursor is not closed here, so the caller
				// still owns it.
				cr.moveToPosition( -1);
				while (cr.moveToNext()) {
					try {
						BodyFatItem item = new BodyFatItem();
						// Each column is read as a string and then parsed, so a null or
						// non-numeric value throws and only this row is dropped.
						item.put( "_id", Integer.parseInt( SqlBuilder.getStringColumn( cr, "_id"))); 
						item.put( "uid", Integer.parseInt( SqlBuilder.getStringColumn( cr, "uid")));
						item.put( "itemtype", Integer.parseInt( SqlBuilder.getStringColumn( cr, "itemtype")));
						item.put( "itemdate", SqlBuilder.getStringColumn( cr, "itemdate"));

						item.put( "height", Float.parseFloat( SqlBuilder.getStringColumn( cr, "height")));
						item.put( "weight", Float.parseFloat( SqlBuilder.getStringColumn( cr, "weight")));
						item.put( "neck", Float.parseFloat( SqlBuilder.getStringColumn( cr, "neck")));
						item.put( "waist", Float.parseFloat( SqlBuilder.getStringColumn( cr, "waist")));
						item.put( "hips", Float.parseFloat( SqlBuilder.getStringColumn( cr, "hips")));
						item.put( "forearm", Float.parseFloat( SqlBuilder.getStringColumn( cr, "forearm")));
						item.put( "wrist", Float.parseFloat( SqlBuilder.getStringColumn( cr, "wrist")));
						item.put( "bmi", Float.parseFloat( SqlBuilder.getStringColumn( cr, "bmi")));
						item.put( "fatbmi", Float.parseFloat( SqlBuilder.getStringColumn( cr, "fatbmi")));
						item.put( "fatnavy", Float.parseFloat( SqlBuilder.getStringColumn( cr, "fatnavy")));
						item.put( "fatymca", Float.parseFloat( SqlBuilder.getStringColumn( cr, "fatymca")));
						item.put( "fatavg", Float.parseFloat( SqlBuilder.getStringColumn( cr, "fatavg")));
						item.put( "fatjudge", Integer.parseInt( SqlBuilder.getStringColumn( cr, "fatjudge")));
						item.put( "bodyjudge", Integer.parseInt( SqlBuilder.getStringColumn( cr, "bodyjudge")));
						items.add( item);
					} catch( Exception ex) {
					}
				}
			}
			return true;
		} catch( Exception ex) {
			return false;
		}
	}	

	public static boolean deleteById( SQLiteDatabase db, DataAccessor obj) {
		Boolean isOK = false;

		try {
			// The condition is built by SqlBuilder.andIntValue from obj's _id value.
			db.execSQL( " delete from bodyfat"
					+ SqlBuilder.andIntValue( "where", "_id", obj));
			isOK = true;
		} catch( Exception ex) {
		}

		return isOK;
	}

	public static boolean insertItem( SQLiteDatabase db, DataAccessor obj) {
		Boolean isOK = false;

		// The delete and the insert run in one transaction. If any step throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the delete as well.
		db.beginTransaction();
		try {
			// remove duplicated data
			db.execSQL( "delete from bodyfat"
					+ SqlBuilder.andIntValue( "where", "uid", obj) 
					+ SqlBuilder.andIntValue( "and", "itemtype", obj)
					+ SqlBuilder.andQuotedEquals( "and", "itemdate", obj));

			ContentValues cvs = new ContentValues();
			// Each cast expects the exact boxed type. A value of the wrong type throws
			// ClassCastException and the whole save is rolled back.
			cvs.put( "uid", (Integer) obj.getValues().get( "uid"));
			cvs.put( "itemtype", (Integer) obj.getValues().get( "itemtype"));
			cvs.put( "itemdate", (String) obj.getValues().get( "itemdate"));
			cvs.put( "height", (Float) obj.getValues().get( "height"));
			cvs.put( "weight", (Float) obj.getValues().get( "weight"));
			cvs.put( "neck", (Float) obj.getValues().get( "neck"));
			cvs.put( "waist", (Float) obj.getValues().get( "waist"));
			cvs.put( "hips", (Float) obj.getValues().get( "hips"));
			cvs.put( "forearm", (Float) obj.getValues().get( "forearm"));
			cvs.put( "wrist", (Float) obj.getValues().get( "wrist"));
			cvs.put( "bmi", (Float) obj.getValues().get( "bmi"));
			cvs.put( "fatbmi", (Float) obj.getValues().get( "fatbmi"));
			cvs.put( "fatnavy", (Float) obj.getValues().get( "fatnavy"));
			cvs.put( "fatymca", (Float) obj.getValues().get( "fatymca"));
			cvs.put( "fatavg", (Float) obj.getValues().get( "fatavg"));
			cvs.put( "fatjudge", (Integer) obj.getValues().get( "fatjudge"));
			cvs.put( "bodyjudge", (Integer) obj.getValues().get( "bodyjudge"));

			db.insert( "bodyfat", null, cvs); 
			db.setTransactionSuccessful();
			isOK = true;
		} catch( Exception ex) {
		}
		db.endTransaction();

		return isOK;
	}

	public static boolean saveItem( SQLiteDatabase db, DataAccessor obj) {
		// An _id below zero marks a record that has not been stored yet, which is how a new
		// BodyFatItem starts at -1.
		if (obj.getInt("_id") < 0) {
			return BodyFatDao.insertItem( db, obj);  
		} else {
			return BodyFatDao.updateItem( db, obj);  
		}
	}

	public static boolean  updateItem( SQLiteDatabase db, DataAccessor obj) {
		try {
			// Only itemdate, the measurements and the two judgement fields are rewritten, and the
			// row is picked by _id. uid and itemtype keep their stored values.
			db.execSQL( SqlBuilder.updateSql( "bodyfat")
					+ SqlBuilder.keyEqualsQuoted( "itemdate", obj)
					+ SqlBuilder.commaFloatValue( "height", obj)
					+ SqlBuilder.commaFloatValue( "weight", obj)
					+ SqlBuilder.commaFloatValue( "neck", obj)
					+ SqlBuilder.commaFloatValue( "waist", obj)
					+ SqlBuilder.commaFloatValue( "hips", obj)
					+ SqlBuilder.commaFloatValue( "forearm", obj)
					+ SqlBuilder.commaFloatValue( "wrist", obj)
					+ SqlBuilder.commaFloatValue( "bmi", obj)
					+ SqlBuilder.commaFloatValue( "fatbmi", obj)
					+ SqlBuilder.commaFloatValue( "fatnavy", obj)
					+ SqlBuilder.commaFloatValue( "fatymca", obj)
					+ SqlBuilder.commaFloatValue( "fatavg", obj)
					+ SqlBuilder.commaQuotedEquals( "fatjudge", obj)
					+ SqlBuilder.commaQuotedEquals( "bodyjudge", obj)
					+ SqlBuilder.andIntValue( "where", "_id", obj));
			return true;
		} catch( Exception ex) {
			return false;
		}
	}
}
