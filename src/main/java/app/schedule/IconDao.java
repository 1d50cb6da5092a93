/*
 * Static SQL helpers for the icons table, used by the icon screen. Each method catches exceptions
 * and signals failure by null, false or -1 instead of throwing.
 */
package app.schedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class IconDao
{
	public static Cursor queryIcons(SQLiteDatabase db)
	{
		try
		{
			// Rows with _id 0 or less are left out, and results are sorted by title.
			return db.rawQuery(" select * from icons where _id>0 order by title",null);
		}catch(Exception e){ }
		
		return null;
	}
	public static boolean readIcons(List<IconItem> icons,Cursor cursor)
	{
		try
		{
			// A null or empty cursor counts as success with nothing added; rows are appended to
			// whatever the list already holds.
			if(cursor==null || cursor.getCount()<=0) return true;
			
			// Rewinds before the first row so iteration covers all rows, whatever the cursor's
			// current position.
			cursor.moveToPosition(-1);
			
			while(cursor.moveToNext())
				icons.add(new IconItem(Integer.parseInt(SqlBuilder.getStringColumn(cursor,"_id")),SqlBuilder.getStringColumn(cursor, "title")));
		}catch(Exception e){ return false; }
		
		return true;
	}
	public static long insertIcon(SQLiteDatabase db,DataAccessor item)
	{
		try
		{
			ContentValues values = new ContentValues();
			
			values.put("title", item.getString("title"));
			
			// Only the title is stored; the table assigns the _id, which is returned here.
			return db.insert("icons","",values);
		}catch(Exception e){ }
		
		return -1;
	}
	public static long deleteIcon(SQLiteDatabase db,DataAccessor item)
	{
		try
		{
			// Both delete and update target the row whose _id matches the item's, and return the
			// number of rows affected.
			return db.delete("icons",SqlBuilder.andIntValue("","_id",item),null);
		}catch(Exception e){ }
		
		return -1;
	}
	public static long updateIcon(SQLiteDatabase db,DataAccessor item)
	{
		try
		{
			ContentValues values = new ContentValues();
			
			values.put("title", item.getString("title"));
			
			return db.update("icons",values,SqlBuilder.andIntValue("","_id",item),null);
		}catch(Exception e){ }
		
		return -1;
	}
}
