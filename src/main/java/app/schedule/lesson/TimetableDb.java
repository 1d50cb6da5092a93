/*
 * Static SQL helpers for the schoolworktable table of timetable slots. queryWhere joins each slot
 * with its lesson and session, so loadCells can build cells with both attached. saveCell chooses
 * insertCell or updateCell from the id, and hasLesson tells LessonDb whether a lesson may be
 * deleted. The caller owns the database and closes any cursor it is given.
 */
package app.schedule.lesson;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class TimetableDb {

	
	public static Cursor queryByWeek(SQLiteDatabase db,int weekId,String ongoingTime){
		// Keeps only slots of the given week whose session end time sorts after ongoingTime as
		// text.
		String sWhere = String.format(" where A.weekId=%1$d and C.endtime>'%2$s'",weekId,ongoingTime);
		return queryWhere(db,sWhere);
	}
	
	public static Cursor queryWhere(SQLiteDatabase db,String sWhere){
		try{
			String sFieldsFormat = ",B.%1$s,B.%2$s,B.%3$s,B.%4$s,B.%5$s";
			String lessonFields = String.format(sFieldsFormat,"fullname","sname","notes","fcolor","bcolor");
			String sessionFields = String.format(",C.%1$s,C.%2$s","starttime","endtime");
			// Inner joins drop slots whose lesson or session row is missing. Only A.* brings an
			// _id column, so _id read from the result is always the slot id.
			String sql = " select A.*"+lessonFields+sessionFields+
				" from schoolworktable A inner join lessonlist B on(B._id=A.lessonid)"+
				" inner join sessionlist C on(C._id=A.sessionid)";
			// The clause is appended as it is, so it must start with a space, as queryByWeek's
			// does, or be empty.
			sql += sWhere;
			return db.rawQuery(sql, null);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Unlike the other deletes this has no try block, so a failure reaches the caller.
	 */
	public static void clearAll(SQLiteDatabase db){
		String sql = " delete from schoolworktable";
		db.execSQL(sql);
	}
	
	public static void deleteBySession(SQLiteDatabase db,int sessionId){
		try{
			db.execSQL(" delete from schoolworktable where SessionId="+String.valueOf(sessionId));
		}catch(Exception e){}
	}
	
	public static void deleteCell(SQLiteDatabase db,DataAccessor daCell){
		try{
			String sql = " delete from schoolworktable";
			sql += SqlBuilder.andIntValue("where", "_id", daCell);
			db.execSQL(sql);
		}catch(Exception e){}
	}
	
	/**
	 * Expects a cursor from queryWhere, because it reads the joined lesson and session columns. A
	 * parse failure returns false, and the cells read so far stay in the list.
	 */
	public static boolean loadCells(List<TimetableCell> cells,Cursor cursor){
		try{
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					// Read once and used for both the cell and its attached lesson.
					int lessonId = Integer.parseInt( SqlBuilder.getStringColumn(cursor, "lessonid") );
					TimetableCell newCell = new TimetableCell(
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "mode")),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "weekid")),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "sessionid")),
						lessonId,
						SqlBuilder.getStringColumn(cursor, "cellps")
					);
					// setLesson also replaces the cell's caption with the lesson's short name.
					newCell.setLesson(new LessonBean(
						lessonId,
						SqlBuilder.getStringColumn( cursor , "fullname"),
						SqlBuilder.getStringColumn( cursor , "sname"),
						SqlBuilder.getStringColumn( cursor , "notes"),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "fcolor")),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "bcolor"))
					));
					newCell.setSession( new SessionItem(
						Integer.parseInt( SqlBuilder.getStringColumn( cursor , "sessionid") ),
						SqlBuilder.getStringColumn( cursor , "starttime"),
						SqlBuilder.getStringColumn( cursor , "endtime")
					));
					cells.add(newCell);
				}
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public static Cursor queryAll(SQLiteDatabase db){
		return queryWhere(db,"");
	}

	public static boolean hasLesson(SQLiteDatabase db,int lessonId){

		try{
			Cursor cursor = db.rawQuery(" select _id from schoolworktable where lessonid="+String.valueOf(lessonId), null);
			if( cursor!=null && cursor.getCount()>0 ){
				cursor.close();
				return true;
			}
			if( cursor!=null ) cursor.close();
			return false;
		}catch(Exception e){
			// An error counts as in use, so deleteLesson then refuses to delete.
			return true;
		}//end try
	}
	
	public static boolean insertCell(SQLiteDatabase db,DataAccessor daCell){
		try{
			String fieldsFormat = "(%1$s,%2$s,%3$s,%4$s,%5$s)";
			String sFields = String.format(fieldsFormat,"mode","weekid","sessionid","lessonid","cellps");
			
			String sql = " insert into schoolworktable";
			sql += sFields + "values(";
			// The first value has no leading comma. Each later commaValueOf adds its own.
			sql += SqlBuilder.intValueOf("mode",daCell);
			sql += SqlBuilder.commaValueOf("weekid",daCell);
			sql += SqlBuilder.commaValueOf("sessionid",daCell);
			sql += SqlBuilder.commaValueOf("lessonid",daCell);
			sql += ",?";
			sql += ")";
			// Only the notes are bound as a parameter; the integer fields are written by
			// SqlBuilder.
			db.execSQL(sql, new Object[]{ daCell.getString("cellps") });
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public static boolean saveCell(SQLiteDatabase db,DataAccessor daCell){
		int id = daCell.getInt("_id");
		// Example: _id -1 inserts a new slot, while _id 5 updates slot 5.
		if( id < 0 )
			return insertCell(db,daCell);
		else
			return updateCell(db,daCell);
	}
	
	public static boolean updateCell(SQLiteDatabase db,DataAccessor daCell){
		try{
			String sql = " update schoolworktable set ";
			// Integer columns go through SqlBuilder, and the notes are the only bound parameter,
			// matching the single-element array below.
			sql += SqlBuilder.keyEqualsIntValue("mode",daCell);
			sql += SqlBuilder.commaQuotedEquals("weekid",daCell);
			sql += SqlBuilder.commaQuotedEquals("sessionid",daCell);
			sql += SqlBuilder.commaQuotedEquals("lessonid",daCell);
			sql += ",cellps=?";
			sql += SqlBuilder.andIntValue("where", "_id", daCell);
			db.execSQL(sql, new Object[]{ daCell.getString("cellps") });
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
}
