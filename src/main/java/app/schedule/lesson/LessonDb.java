/*
 * Static SQL helpers for the lessonlist table. queryAll and loadLessons turn rows into LessonBean
 * objects, findConflict checks a bean before saveLesson sends it to insertLesson or updateLesson
 * by its id, and deleteLesson refuses to remove a lesson that timetable cells still use. Most
 * helpers report failure by returning null or false rather than throwing. The caller owns the
 * database and closes any cursor it is given.
 */
package app.schedule.lesson;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class LessonDb {

	public static Cursor queryAll(SQLiteDatabase db){
		try{
			String sql = " select * from lessonlist order by _id";
			return db.rawQuery(sql, null);
		}catch(Exception e){
			// Null on failure; loadLessons accepts a null cursor as an empty result.
			return null;
		}
	}
	
	/**
	 * Returns a message to show when the bean may not be saved, or null when it may: both names
	 * are required, and the full name must not match another row's.
	 */
	public static String findConflict(SQLiteDatabase db,DataAccessor daLesson){
		Cursor mCursor=null;
		try{
			String fullName = daLesson.getString("fullname");
			String sName = daLesson.getString("sname");
			if(fullName.equals("") || sName.equals(""))
				return "課程/簡稱 均須輸入資料";
			// A negative id marks an unsaved lesson. For a saved one its own row is excluded, so
			// editing lesson 7 without changing its full name finds no conflict.
			Boolean bNew = daLesson.getInt("_id")<0;
			String sql = " select _id from lessonlist where fullname=?";
			if( !bNew ){
				sql += SqlBuilder.andNotEquals("and", "_id", daLesson);
			}
			mCursor = db.rawQuery(sql,new String[]{ fullName });
			if( mCursor!=null && mCursor.getCount()>0 ){
				mCursor.close();
				return "課程已存在";
			}
			if( mCursor==null )
				return null;
		}catch(Exception e){
			if( mCursor!=null )
				mCursor.close();
			// A failed check also returns a message, so the caller does not save.
			return "檢查異常";
		}//end try
		mCursor.close();
		return null;
	}
	
	public static boolean loadLessons(List<LessonBean> lessons,Cursor cursor){
		try{
			if(cursor!=null && cursor.getCount()>0){
				// Rewinds to before the first row so the loop reads every row even if the cursor
				// was already moved.
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()){
					LessonBean newLesson = new LessonBean(
						Integer.parseInt( SqlBuilder.getStringColumn( cursor , "_id") ),
						SqlBuilder.getStringColumn( cursor , "fullname"),
						SqlBuilder.getStringColumn( cursor , "sname"),
						SqlBuilder.getStringColumn( cursor , "notes"),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "fcolor")),
						Integer.parseInt(SqlBuilder.getStringColumn(cursor, "bcolor"))
					);
					lessons.add(newLesson);
				}
			}
			return true;
		}catch(Exception e){
			// A parse failure stops the loop, and lessons already added stay in the list.
			return false;
		}
	}

	public static boolean deleteLesson(SQLiteDatabase db,DataAccessor daLesson){
		try{
			// A lesson still referenced by a timetable cell is kept, and a failed check also
			// counts as referenced.
			boolean bHasLesson = TimetableDb.hasLesson(db, daLesson.getInt("_id"));
			if( bHasLesson ){
				return false;
			}
			String sql = " delete from lessonlist";
			sql += SqlBuilder.andIntValue("where", "_id", daLesson);
			db.execSQL(sql);
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public static boolean insertLesson(SQLiteDatabase db,DataAccessor daLesson){
		try{
			String fieldsFormat = "(%1$s,%2$s,%3$s,%4$s,%5$s)";
			String sFields = String.format(fieldsFormat,"fullname","sname","notes","fcolor","bcolor");
			
			String sql = " insert into lessonlist";
			// _id is left out of the column list so the database assigns it.
			sql += sFields + "values(";
			// Text fields are bound as parameters. Each commaValueOf adds its own leading comma after
			// the three placeholders.
			sql += "?,?,?";
			sql += SqlBuilder.commaValueOf("fcolor", daLesson);
			sql += SqlBuilder.commaValueOf("bcolor", daLesson);
			sql += ")";
			db.execSQL(sql, new Object[]{
				daLesson.getString("fullname"),
				daLesson.getString("sname"),
				daLesson.getString("notes")
			});
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public static boolean saveLesson(SQLiteDatabase db,DataAccessor daLesson){
		// Example: a bean with _id -1 is inserted, while one with _id 12 updates row 12.
		int id = daLesson.getInt("_id");
		if( id < 0 )
			return insertLesson(db,daLesson);
		else
			return updateLesson(db,daLesson);
	}
	
	public static boolean updateLesson(SQLiteDatabase db,DataAccessor daLesson){
		try{
			String sql = " update lessonlist set ";
			sql += "fullname=?,sname=?,notes=?";
			// The colors are written through SqlBuilder, and the three text fields are bound as
			// parameters in the order of the array below.
			sql += SqlBuilder.commaQuotedEquals("fcolor", daLesson);
			sql += SqlBuilder.commaQuotedEquals("bcolor", daLesson);
			sql += SqlBuilder.andIntValue("where", "_id", daLesson);
			db.execSQL(sql, new Object[]{
				daLesson.getString("fullname"),
				daLesson.getString("sname"),
				daLesson.getString("notes")
			});
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
}
