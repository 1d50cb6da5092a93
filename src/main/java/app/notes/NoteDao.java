/*
 * Runs raw SQL on the notes table, building statements with SqlBuilder from a note's values.
 * readNotes turns the _id-ordered cursor from queryAll into Note objects, and saveNote routes a
 * note to insert or update. Database errors are caught: queryAll then returns null, deleteNote
 * returns silently, and the rest return false.
 */
package app.notes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DataAccessor;
import app.data.SqlBuilder;

import java.util.List;

public class NoteDao {
		
	public static Cursor queryAll(SQLiteDatabase db)
	{
		Cursor cursor = null;
  	  	try{
        	
        	String sql = " select * from notes order by _id";
        	cursor = db.rawQuery(sql, null);
        }catch(Exception e){
        	
        }
        
        return cursor;
	}
	
	public static void deleteNote(SQLiteDatabase db, DataAccessor note)
	{
		try{
			String sql = " delete from notes"
						+ SqlBuilder.andIntValue("where", "_id", note);
			db.execSQL(sql);
        }catch(Exception e){
        	
        }		
	}
	
	public static boolean readNotes(List<Note> notes, Cursor cursor) {
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// Rewinding to -1 first makes moveToNext start at the first row, whatever position
				// the cursor was left at.
				for (cursor.moveToPosition(-1); cursor.moveToNext();) {
					Note note = new Note(
							Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")), 
							SqlBuilder.getStringColumn(cursor, "note"));
					
					notes.add(note);
				}
			}
			// A null or empty cursor also counts as success; after a parse failure, rows read
			// before it stay in the list.
			return true;
		} catch (Exception e) {
			return false;
		}
	}	
	
	public static boolean insertNote(SQLiteDatabase db, DataAccessor note){
		try{
			String colNames = "note"; 
			String sql = " insert into notes"
					 + String.format("(%1$s)values(", colNames) 
					 + SqlBuilder.quotedValue("note", note) 
					 + ")";
			
			db.execSQL(sql);
			return true;
		}catch(Exception e){
			return false;
		}		
	}
	
	public static boolean saveNote(SQLiteDatabase db, DataAccessor note){
		// A negative id, such as the -1 given to new notes, inserts a row; zero or more updates
		// the row with that _id.
		if (note.getInt("_id") < 0)
			return insertNote(db, note);
		else return updateNote(db, note);
	}
	
	public static boolean updateNote(SQLiteDatabase db, DataAccessor note){
		try{
			String sql = " update notes set " + SqlBuilder.keyEqualsQuoted("note", note)
					+ SqlBuilder.andIntValue("where", "_id", note);
			db.execSQL(sql);
			return true;
		}catch(Exception e){
			return false;
		}		
	}
}
