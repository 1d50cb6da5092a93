/*
 * Reads and writes single values in the controlcenter table, keyed by mainitem and subitem, with
 * shortcuts for the account/BudgetDate entry.
 */
package app.voucher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.SqlBuilder;

public class BudgetStore
{
	public static String getBudgetDate(SQLiteDatabase db)
	{
		return getItemData(db, "account", "BudgetDate");
	}
	public static String getItemData(SQLiteDatabase db, String mainitem, String subitem)
	{
		String sql = "select itemdata from controlcenter where mainitem=? and subitem=?";
		String value = null;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(mainitem), String.valueOf(subitem) });
		// Returns null unless exactly one row matches, so a missing key and a duplicated key both
		// give null.
		if (cursor != null && cursor.getCount() == 1)
		{
			cursor.moveToPosition(-1);
			while (cursor.moveToNext())
				value = SqlBuilder.getStringColumn(cursor, "itemdata");
		}
		if (cursor != null)
			cursor.close();
		return value;
	}
	public static void setBudgetDate(SQLiteDatabase db, String date)
	{
		setItemData(db, "account", "BudgetDate", date);
	}
	public static void setItemData(SQLiteDatabase db, String mainitem, String subitem, String data)
	{
		// Only updates an existing row; with no matching row nothing is written, and a null data
		// becomes the text "null" through String.valueOf. Errors are printed and dropped.
		String sql = "update controlcenter set itemdata=? where mainitem=? and subitem=?";
		try
		{
			db.execSQL(sql, new Object[] { String.valueOf(data), String.valueOf(mainitem), String.valueOf(subitem) });
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}
}
