/*
 * Builds the wage report for a date range. queryWageReport runs the grouped SQL over the work
 * schedule, and readWageSummaries turns each result row into a WageSummary appended to the
 * caller's list. The caller passes the cursor from one to the other and must close it.
 */
package app.schedule.classlist;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.SqlBuilder;

public class WageQuery {

	public static Cursor queryWageReport(SQLiteDatabase db, String dateFrom, String dateTo) {
		// Stays null if rawQuery throws, and readWageSummaries treats a null cursor as no rows and
		// returns true.
		Cursor cur = null;
		// Returns one row per class fullname. wage sums hourlywage*effectivehour, overtimewage the same for overtime. Both date bounds
		// are bound as strings and are inclusive.
		final String sql = " SELECT b.fullname classtitle, sum(a.hourlywage*a.effectivehour) wage, sum(a.overtimehourlywage*a.overtimeeffectivehour) overtimewage, "+
				"sum(a.effectivehour) workhour, sum(a.overtimeeffectivehour) overtimehour FROM workschedule a "+
				"inner join classlist b on(b._id=a.classid) where a.wdate>=? and a.wdate<=? "+
				"group by  b.fullname order by  b.fullname";

		try {
			cur = db.rawQuery(sql, new String[] {dateFrom, dateTo});

		} catch (Exception e) {

			e.printStackTrace();
			
		}
		return cur;
	}	

	public static boolean readWageSummaries(List<WageSummary> records, Cursor cur) {
		
		try {

	        if (cur != null && cur.getCount() > 0 ) {
	        	// Rewinds to before the first row so that every row is read, even if the cursor
	        	// was moved earlier.
	        	cur.moveToPosition(-1);
				while(cur.moveToNext()) {
					// Each sum is read as text and parsed. A value that fails to parse ends the
					// loop and the method returns false, while the rows added so far stay in the
					// list.
					records.add(new WageSummary(SqlBuilder.getStringColumn(cur, "classtitle"), 
							Float.parseFloat(SqlBuilder.getStringColumn(cur, "wage")), 
							Float.parseFloat(SqlBuilder.getStringColumn(cur, "overtimewage")), 
							Float.parseFloat(SqlBuilder.getStringColumn(cur, "workhour")), 
							Float.parseFloat(SqlBuilder.getStringColumn(cur, "overtimehour"))));
				}
	        }
		}		
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
