/*
 * Reads and writes rows of the family table for the health screens. queryAll and queryById return
 * raw cursors, readRecord turns the current cursor row into a HealthRecord, and fillList does that
 * for every row. checkDuplicate checks the username before save, which sends records with a
 * negative _id to insert and all others to update. delete runs BodyFatDao.deleteByUid and the
 * family-row delete inside one transaction.
 */
package app.health;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class HealthDao {

	/**
	 * Returns every family row sorted by username, or null if the query throws, so callers must
	 * check for null before using the cursor and must close it themselves.
	 */
	public static Cursor queryAll (SQLiteDatabase db) {
		
		Cursor c = null;
		try {

			c = db.rawQuery (
				" select * from family" +
				" order by username" , null
			);
						
		}catch (Exception e) {
			
		}
		
		return c;
	}
	
	/**
	 * Looks up one row by its _id, bound as a query argument. Returns null if the query throws,
	 * and a cursor with no rows when nothing matches.
	 */
	public static Cursor queryById (SQLiteDatabase db, String id) {
		
		Cursor c = null;
		try {

			c = db.rawQuery (
				" select * from family" +
				" where _id=?", new String[]{ String.valueOf(id) }
			);
			
		}catch (Exception e) {
			
		}
		
		return c;
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must move the cursor first.
	 * Numeric columns are fetched as strings and parsed; one unparsable value (for example an
	 * empty height) throws, and the whole row then comes back as null instead of a partial record.
	 */
	public static HealthRecord readRecord(Cursor c){
		try {
			HealthRecord r = new HealthRecord ();
			
			r.put("_id"      , Integer.parseInt(SqlBuilder.getStringColumn(c, "_id"))) ;    
			r.put("username" , SqlBuilder.getStringColumn(c, "username"));    
			r.put("birthday" , SqlBuilder.getStringColumn(c, "birthday"));    
			r.put("sex"      , Integer.parseInt(SqlBuilder.getStringColumn(c, "sex"))) ;    
			r.put("unit"     , Integer.parseInt(SqlBuilder.getStringColumn(c, "unit"))) ;    
			r.put("height"   , Float.parseFloat(SqlBuilder.getStringColumn(c, "height"))) ;    
			r.put("weight"   , Float.parseFloat(SqlBuilder.getStringColumn(c, "weight"))) ;    
			r.put("neck"     , Float.parseFloat(SqlBuilder.getStringColumn(c, "neck"))) ;    
			r.put("waist"    , Float.parseFloat(SqlBuilder.getStringColumn(c, "waist"))) ;    
			r.put("hips"     , Float.parseFloat(SqlBuilder.getStringColumn(c, "hips"))) ;    
			r.put("forearm"  , Float.parseFloat(SqlBuilder.getStringColumn(c, "forearm"))) ;    
			r.put("wrist"    , Float.parseFloat(SqlBuilder.getStringColumn(c, "wrist"))) ;    
			r.put("lastday"  , SqlBuilder.getStringColumn(c, "lastday"));    
			r.put("bodyjudge", Integer.parseInt(SqlBuilder.getStringColumn(c, "bodyjudge"))) ;    
			r.put("bpday"    , SqlBuilder.getStringColumn(c, "bpday"));    
			r.put("bpjudge"  , Integer.parseInt(SqlBuilder.getStringColumn(c, "bpjudge"))) ;    
			return r;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns null when the record may be saved, or a message string that the edit screen shows as
	 * a toast. Empty username or birthday is reported before any query runs.
	 */
	public static String checkDuplicate ( SQLiteDatabase db, DataAccessor h) {
		
		Cursor c = null;
		String s = null;
		
		try {

			if ( h.getString("username").equals("") || h.getString("birthday").equals("") )
				return "名稱,生日需輸入資料";

				// -1 is the _id given to records not yet stored; see the HealthRecord(int)
				// constructor.
				Boolean isNew = (h.getInt("_id") == -1);
			
			String cmd = " select _id from family where username=?";
			String[] args = new String[]{ h.getString("username") };
			// An existing record is compared only against other rows. For example, saving _id 3
			// with an unchanged username must not match row 3 itself, so the query adds _id<>3.
			if ( isNew == false){									//not new record
				cmd += " and _id<>?";								// ignore self
				args = new String[]{ h.getString("username"), String.valueOf(h.getInt("_id")) };
			}
			
			c = db.rawQuery ( cmd, args);

			// Any matching row at all means the username is taken; the rows themselves are never
			// read.
			if (c != null && c.getCount() > 0) {
				s = "成員已存在";
				c.close();
			}
			
		}catch (Exception e) {
			// A failure during the check returns a message rather than null, so save is blocked.
			s = "檢查異常";
			if ( c != null ){
				c.close();
			}
		}
		
		if ( c != null) c.close();
		return s;
	}
   
	/**
	 * Appends to the given list without clearing it; the caller clears it first if it wants a
	 * fresh list. Rows that readRecord cannot parse are skipped. A null or empty cursor still
	 * returns true; false only means an exception stopped the loop partway.
	 */
	public static boolean fillList ( List<HealthRecord> records, Cursor c) {
		
		try {

			if ( c != null && c.getCount() > 0) {
				
				// Rewinds to before the first row so moveToNext starts at row 0 whatever position
				// the cursor was left at.
				c.moveToPosition(-1);
				while ( c.moveToNext() ) {
					
					HealthRecord r = readRecord(c);
					
					if ( r != null ){
						records.add ( r);
					}	
				}
			}
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * The family row is deleted only when BodyFatDao.deleteByUid returns true. The transaction is
	 * marked successful even when it returns false, so whatever that call did is committed.
	 */
	public static boolean delete (SQLiteDatabase db, DataAccessor h) {
		
		Boolean bOK = false;
		db.beginTransaction();
		try {
			
			bOK = BodyFatDao.deleteByUid(db, h.getInt("_id"));
			if (bOK) db.execSQL ( " delete from family" + SqlBuilder.andIntValue("where", "_id", h));	
			
			db.setTransactionSuccessful();

		}catch (Exception e) {
			bOK = false;
		}
		// Ends the transaction. It commits only if setTransactionSuccessful was reached; after an
		// exception the changes are rolled back.
		db.endTransaction();
		
		return bOK;
	}
	
	/**
	 * Copies all columns except _id, so the database assigns the key. Each map value is cast to
	 * its column type, and a value of the wrong type throws, which makes the method return false.
	 */
	public static boolean insert ( SQLiteDatabase db, DataAccessor h) {

		boolean bOK = true;
		try {
						
			ContentValues cv = new ContentValues();
			cv.put("username", (String ) h.getValues().get("username"));
			cv.put("birthday", (String ) h.getValues().get("birthday"));
			cv.put("sex", (Integer ) h.getValues().get("sex"));
			cv.put("unit", (Integer ) h.getValues().get("unit"));
			cv.put("height", (Float  ) h.getValues().get("height"));
			cv.put("weight", (Float  ) h.getValues().get("weight"));
			cv.put("neck", (Float  ) h.getValues().get("neck"));
			cv.put("waist", (Float  ) h.getValues().get("waist"));
			cv.put("hips", (Float  ) h.getValues().get("hips"));
			cv.put("forearm", (Float  ) h.getValues().get("forearm"));
			cv.put("wrist", (Float  ) h.getValues().get("wrist"));
			cv.put("lastday", (String ) h.getValues().get("lastday"));
			cv.put("bodyjudge", (Integer ) h.getValues().get("bodyjudge"));
			cv.put("bpday", (String ) h.getValues().get("bpday"));
			cv.put("bpjudge", (Integer ) h.getValues().get("bpjudge"));
			
			db.insert ("family", null, cv);

		}catch (Exception e) {
			bOK = false;
		}
		
		return bOK;
	}

	/**
	 * Picks insert or update from the record's _id. For example, -1 inserts a new row and 5
	 * updates row 5.
	 */
	public static boolean save ( SQLiteDatabase db, DataAccessor h) {

		if ( h.getInt("_id") < 0) {
			return insert ( db, h);
		}
		return update ( db, h);
	}
		
	/**
	 * Writes the same columns as insert, matched on the record's _id. The result is true unless an
	 * exception is thrown; matching no row is not treated as a failure.
	 */
	public static boolean update (SQLiteDatabase db, DataAccessor h) {
		
		boolean bOK = true;
		try {
					
			// update by key
			ContentValues cv = new ContentValues();
			cv.put("username", (String ) h.getValues().get("username"));
			cv.put("birthday", (String ) h.getValues().get("birthday"));
			cv.put("sex", (Integer ) h.getValues().get("sex"));
			cv.put("unit", (Integer ) h.getValues().get("unit"));
			cv.put("height", (Float  ) h.getValues().get("height"));
			cv.put("weight", (Float  ) h.getValues().get("weight"));
			cv.put("neck", (Float  ) h.getValues().get("neck"));
			cv.put("waist", (Float  ) h.getValues().get("waist"));
			cv.put("hips", (Float  ) h.getValues().get("hips"));
			cv.put("forearm", (Float  ) h.getValues().get("forearm"));
			cv.put("wrist", (Float  ) h.getValues().get("wrist"));
			cv.put("lastday", (String ) h.getValues().get("lastday"));
			cv.put("bodyjudge", (Integer ) h.getValues().get("bodyjudge"));
			cv.put("bpday", (String ) h.getValues().get("bpday"));
			cv.put("bpjudge", (Integer ) h.getValues().get("bpjudge"));
			
			db.update ( "family", cv, "_id=?", new String[]{ String.valueOf(h.getInt("_id")) });		// Update where key
			
		}catch (Exception e) {
			
			bOK = false;	
		}
		
		return bOK;
	}
}
