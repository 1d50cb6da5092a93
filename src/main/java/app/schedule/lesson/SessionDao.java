/*
 * Static SQLite helpers for the sessionlist table, whose rows hold an _id with a start and an end
 * time. queryAll returns a cursor that readSessions or readTimeCaptions turns into items or
 * captions. Most methods swallow exceptions and report failure through a null or false result.
 */
package app.schedule.lesson;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class SessionDao {
	
	public static Cursor queryAll(SQLiteDatabase db) {
		try{
			// Rows come back ordered by _id. Null is returned if the query throws.
			return db.rawQuery(" select * from sessionlist order by _id",null);
		}catch (Exception e) {
			return null;
		}
	}
	
	public static void updateSession(SQLiteDatabase db, DataAccessor item) {
		try {
			db.execSQL(" update sessionlist set "
					+SqlBuilder.keyEqualsQuoted("starttime", item)
					+SqlBuilder.commaQuotedEquals("endtime", item)
					+SqlBuilder.andIntValue("where", "_id", item));
		}catch (Exception e) {
		}
	}
	
	public static boolean insertSession(SQLiteDatabase db, int index) {
		try {
			// A new session starts with both times set to 23:59. False means the insert threw.
			db.execSQL(" insert into sessionlist(_id,starttime,endtime)values("
					+String.valueOf(index)+",'23:59','23:59')");
			return true;
		}catch (Exception e) {
		}
		return false;
	}
	
	public static boolean readSessions(List<SessionItem> sessions, Cursor cursor) {
		try {
		  if(cursor!=null && cursor.getCount()>0) {
		  	// Rewinds before the loop, so every row is read even if the cursor had already been
		  	// moved.
		  	cursor.moveToPosition(-1);
		  	while(cursor.moveToNext()){
		  		SessionItem s=new SessionItem(
		  			  Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")),
		  			  SqlBuilder.getStringColumn(cursor, "starttime"),
		  			  SqlBuilder.getStringColumn(cursor, "endtime")
		  		);
		  		sessions.add(s);
		  	}
		  }
		  // A null or empty cursor still counts as success and adds nothing. Rows added before an
		  // exception stay in the list.
		  return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 获得所有时间段的文字描述。
	 */
	public static boolean readTimeCaptions(Map<String, String> sessions, Cursor cursor) {
		try {
			if(cursor!=null && cursor.getCount()>0) {
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					// Maps the _id text to the start and end times on two lines, for example "2"
					// to "08:55\n09:40".
					sessions.put(SqlBuilder.getStringColumn(cursor, "_id"),
			      	SqlBuilder.getStringColumn(cursor, "starttime")
			      	+"\n"
			      	+SqlBuilder.getStringColumn(cursor, "endtime"));
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean deleteSession(SQLiteDatabase db, int index) {
		// The session's cells and the session row are deleted in one transaction. A failure in
		// either step rolls both back and leaves the result false.
		db.beginTransaction();
		boolean result=false;
		try {
		  TimetableDb.deleteBySession(db, index);
			db.execSQL(" delete from sessionlist"
				  +" where _id="+String.valueOf(index));
			db.setTransactionSuccessful();
			result=true;
		}catch (Exception e) {
		}
		db.endTransaction();
		return result;
	}
}
