/*
 * Static helpers that store, read and total voucher rows, building the SQL text from a
 * DataAccessor's keyed values. Each write also updates account balances and sub-type budgets
 * through applyBalanceChange, using the signed amount itemsum*dc. An update first reverses the
 * stored row's effect and then applies the new one. Reads go through queryVouchers, which joins
 * the lookup tables, and readVouchers, which turns the cursor into Voucher objects. The clause
 * builders return text starting with " where" that the query and total methods append as is.
 */
package app.voucher;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.data.DataAccessor;
import app.data.SqlBuilder;
import app.schedule.DateUtil;
import app.account.dialog.BudgetManager;

import java.util.Calendar;
import java.util.List;

public class VoucherDao {
	
	//update voucher, account, budget
	public static boolean saveVoucher(SQLiteDatabase db, DataAccessor vh){
		// Insert or update and the balance changes share one transaction. An exception skips
		// setTransactionSuccessful, so endTransaction rolls every statement back, and isOK keeps
		// false.
		db.beginTransaction();
		Boolean isOK=false;
		try{
			// A negative _id marks a voucher that has not been stored yet.
			if(vh.getInt("_id")< 0){
				isOK=insertVoucher(db, vh);
			}else{
				isOK=updateVoucher(db, vh);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){}
		db.endTransaction();
		return isOK;
	}
	
	//insert voucher, account, budget
	public static boolean insertVoucher(SQLiteDatabase db, DataAccessor vh){
		// The column list and the value list must stay in the same order. Text columns go through
		// the quoting helpers and numeric ones do not, and _id is left for the database to assign.
		String sql=" insert into voucher"+String.format("(%1$s,%2$s,%3$s,%4$s,%5$s,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s)values(",
						"itemdate","itemtime","dc","itemname",
						"itid","itsid","aid","aid2","placeid",
						"amount","price","itemsum","ps")
				+SqlBuilder.quotedValue("itemdate", vh)+SqlBuilder.commaQuotedValue("itemtime", vh)
				+SqlBuilder.commaValueOf("dc",vh)+SqlBuilder.commaQuotedValue("itemname", vh)
				+SqlBuilder.commaValueOf("itid", vh)+SqlBuilder.commaValueOf("itsid", vh)
				+SqlBuilder.commaValueOf("aid", vh)+SqlBuilder.commaValueOf("aid2", vh)
				+SqlBuilder.commaValueOf("placeid", vh)
				+SqlBuilder.commaValueOf("amount", vh)+SqlBuilder.commaValueOf("price", vh)
				+SqlBuilder.commaValueOf("itemsum", vh)+SqlBuilder.commaQuotedValue("ps", vh)+")";
		db.execSQL(sql);
		//update account and budget balances
		applyBalanceChange(db,vh,vh.getInt("itemsum")*vh.getInt("dc"));
		return true;
	}

	//delete voucher, account, budget
	public static void deleteVoucher(SQLiteDatabase db, DataAccessor vh){
		db.beginTransaction();
		try{
			db.execSQL(" delete from voucher"+SqlBuilder.andIntValue("where","_id",vh));
			// srcsum is the sum as it was read from the database, so the stored amount is reversed
			// even if itemsum was edited since. An expense with srcsum 250 passes +250.
			applyBalanceChange(db,vh,(vh.getInt("srcsum")*vh.getInt("dc")*(-1)));
			db.setTransactionSuccessful();
		}catch(Exception e){}
		db.endTransaction();
	}

	//update voucher, account, budget
	public static boolean updateVoucher(SQLiteDatabase db, DataAccessor vh){
		String sql=" update voucher set "
						+SqlBuilder.keyEqualsQuoted("itemdate", vh)
						+SqlBuilder.commaQuotedEquals("itemtime", vh)
						+SqlBuilder.commaIntValue("dc", vh)
						+SqlBuilder.commaQuotedEquals("itemname", vh)
						+SqlBuilder.commaIntValue("itid", vh)
						+SqlBuilder.commaIntValue("itsid", vh)
						+SqlBuilder.commaIntValue("aid", vh)
						+SqlBuilder.commaIntValue("aid2", vh)
						+SqlBuilder.commaIntValue("placeid", vh)
						+SqlBuilder.commaIntValue("amount", vh)
						+SqlBuilder.commaIntValue("price", vh)
						+SqlBuilder.commaIntValue("itemsum", vh)
						+SqlBuilder.commaQuotedEquals("ps", vh)
						+SqlBuilder.andIntValue("where","_id",vh);
		// The stored row is reversed and the edited one applied, so a changed type or date moves
		// the budget too.
		List<Voucher> old=new java.util.ArrayList<Voucher>();
		// The stored row is read by _id before the update overwrites it. If the row is missing,
		// old.get(0) throws and saveVoucher rolls back.
		readVouchers(old,queryVouchers(db,String.format(" where A._id=%1$d",vh.getInt("_id")),null));
		// The reversal uses the stored row's accounts, sub-type, date and dc. An expense of 100 on
		// account 5 edited to 150 on account 6 gives account 5 +100 and then account 6 -150.
		applyBalanceChange(db,old.get(0),-old.get(0).getInt("itemsum")*old.get(0).getInt("dc"));
		db.execSQL(sql);
		//update account and budget balances
		applyBalanceChange(db,vh,vh.getInt("itemsum")*vh.getInt("dc"));
		return true;
	}
	
	/**
	 * Returns null when the name is usable and a message otherwise. An exception while reading
	 * itemname returns a different message.
	 */
	public static String validateItemName(SQLiteDatabase db, DataAccessor vh){
		String message=null;
		try{
			if(vh.getString("itemname").equals("")){
				message="名稱輸入資料";
			}
		}catch(Exception e){
			e.printStackTrace();
			message="檢查異常";
		}
		return message;
	}
	
	//reads the cursor rows from last to first into the list
	public static boolean readVouchers(List<Voucher> vhList, Cursor c){
		try{
			if(c != null && c.getCount()>0){
				// Moving past the last row lets moveToPrevious walk from the last row to the
				// first. Because queryVouchers sorts by date and time ascending, the list ends up
				// latest first.
				c.moveToPosition(c.getCount());
				while(c.moveToPrevious()){
					Voucher v=new Voucher();
					// A value that fails to parse ends the loop and returns false, and rows
					// already added stay in vhList.
					Integer itid=Integer.parseInt(SqlBuilder.getStringColumn(c,"itid"));
					Integer itsid=Integer.parseInt(SqlBuilder.getStringColumn(c,"itsid"));
					Integer placeid=Integer.parseInt(SqlBuilder.getStringColumn(c,"placeid"));
					Integer aid=Integer.parseInt(SqlBuilder.getStringColumn(c,"aid"));
					Integer aid2=Integer.parseInt(SqlBuilder.getStringColumn(c,"aid2"));
					v.getValues().put("_id",Integer.parseInt(SqlBuilder.getStringColumn(c,"_id")));
					v.getValues().put("itemdate",SqlBuilder.getStringColumn(c,"itemdate"));
					v.getValues().put("itemtime",SqlBuilder.getStringColumn(c,"itemtime"));
					v.getValues().put("dc",Integer.parseInt(SqlBuilder.getStringColumn(c,"dc")));
					v.getValues().put("itemname",SqlBuilder.getStringColumn(c,"itemname"));
					v.getValues().put("itid", itid);
					v.getValues().put("itsid", itsid);
					v.getValues().put("aid", aid);
					v.getValues().put("aid2", aid2);
					v.getValues().put("placeid", placeid);
					v.getValues().put("amount",Integer.parseInt(SqlBuilder.getStringColumn(c,"amount")));
					v.getValues().put("price",Integer.parseInt(SqlBuilder.getStringColumn(c,"price")));
					v.getValues().put("itemsum",Integer.parseInt(SqlBuilder.getStringColumn(c,"itemsum")));
					// srcsum keeps the amount as read, for deleteVoucher to reverse.
					v.getValues().put("srcsum",Integer.parseInt(SqlBuilder.getStringColumn(c,"itemsum")));
					v.getValues().put("ps",SqlBuilder.getStringColumn(c,"ps"));
					// Titles and notes come from left joins, so they can be null when the
					// referenced lookup row does not exist.
					ItemType t=new ItemType(0);
					t.getValues().put("_id", itid);
					t.getValues().put("title", SqlBuilder.getStringColumn(c,"mtitle"));
					t.getValues().put("ps", SqlBuilder.getStringColumn(c,"mps"));
					SubType st=new SubType(itid.intValue());
					st.getValues().put("_id", itsid);
					st.getValues().put("title", SqlBuilder.getStringColumn(c,"stitle"));
					st.getValues().put("note", SqlBuilder.getStringColumn(c,"note"));
					t.setSubType(st);
					v.setType(t);
					// Place and both accounts are all looked up in itemtypesub under separate
					// aliases, D, E and F.
					SubType placeType=new SubType(-1);
					placeType.getValues().put("_id", placeid);
					placeType.getValues().put("title", SqlBuilder.getStringColumn(c,"placetitle"));
					placeType.getValues().put("note", SqlBuilder.getStringColumn(c,"placeps"));
					v.setPlace(placeType);
					SubType at=new SubType(-1);
					at.getValues().put("_id", aid);
					at.getValues().put("title", SqlBuilder.getStringColumn(c,"accounttitle"));
					at.getValues().put("note", SqlBuilder.getStringColumn(c,"accountps"));
					v.setAccount(at);
					SubType at2=new SubType(-1);
					at2.getValues().put("_id", aid2);
					at2.getValues().put("title", SqlBuilder.getStringColumn(c,"account2title"));
					at2.getValues().put("note", SqlBuilder.getStringColumn(c,"account2ps"));
					v.setAccount2(at2);
					vhList.add(v);
				}
			}
			return true;
		}catch (Exception e){
			return false;
		}
	}
	
	/**
	 * wc must be empty or start with " where", because the filter clause is appended after it. Any
	 * exception returns null, and the caller must close a returned cursor.
	 */
	public static Cursor queryVouchers(SQLiteDatabase db, String wc, Voucher f){
		Cursor c=null;
		try{
			String fClause=buildFilterClause(wc,f);
			// These column aliases are the names that readVouchers reads back.
			String sql=" select A.*"
					+",B.title mtitle, B.ps mps"
					+",C.title stitle, C.note"
					+",D.title placetitle, D.note placeps"
					+",E.title accounttitle, E.note accountps"
					+",F.title account2title, F.note account2ps"
					+" from voucher A"
					+" left outer join itemtype B on(B._id=A.itid)"
					+" left outer join itemtypesub C on(C._id=A.itsid)"
					+" left outer join itemtypesub D on(D._id=A.placeid)"
					+" left outer join itemtypesub E on(E._id=A.aid)"
					+" left outer join itemtypesub F on(F._id=A.aid2)"
					+wc+fClause+" order by A.itemdate ,A.itemtime";
			c=db.rawQuery(sql,null);
		}catch(Exception e){
		}
		return c;
	}
	
	public static String dateRangeClause(String s, String e){
		// Both bounds are escaped and quoted, and a null becomes the text null. The comparison is
		// on text, so dates must be stored in a form that sorts in date order.
		return String.format(" where (A.itemdate>=%1$s and A.itemdate<=%2$s)",
				DatabaseUtils.sqlEscapeString(String.valueOf(s)),DatabaseUtils.sqlEscapeString(String.valueOf(e)));
	}
	
	public static String monthRangeClause(Calendar c){
		String s=DateUtil.formatYearMonth(c);
        // Calendar.MONTH counts from 0, so March is index 2 and gives s+"-31". February always
        // ends at 29, which as a text bound also covers the 28th in other years.
        int days[]={31,29,31,30,31,30,31,31,30,31,30,31};
		int m=c.get(Calendar.MONTH);
		String bt=s+"-01";
		String ep=s+"-"+String.valueOf(days[m]);
		return String.format(" where (A.itemdate>='%1$s' and A.itemdate<='%2$s')",bt,ep);
	}
	
	public static String dayRangeClause(Calendar c){
		return String.format(" where A.itemdate='%1$s'",DateUtil.formatDay(c));
	}
	
	//income and expense totals per month of the given year
	public static Cursor queryMonthlyTotals(SQLiteDatabase db, int y){
		Cursor c=null;
		// LIKE on the year digits followed by % matches any itemdate that begins with that year.
		String yearLike="'"+String.valueOf(y)+"%'";
		try{
			// Each inner select groups one direction by the first seven characters of itemdate.
			// union all puts both under the same key, and the outer sum merges them into one row
			// per key, with the expense total's sign flipped.
			String sql=" select date itemdate, sum(insum) intotal, sum(outsum)*(-1) outtotal from ("
					+"  select date, sum(itemsum) insum, 0 outsum from ("
					+"   select substr(itemdate,1,7) date, itemSum from voucher"
					+"   where dc=1"
					+"   and itemdate like "+yearLike
					+"  ) group by date"
					+"  union all"
					+"  select date, 0 insum, sum(itemsum) outsum from ("
					+"   select substr(itemdate,1,7) date, itemSum from voucher"
					+"   where dc=-1"
					+"   and itemdate like "+yearLike
					+"  ) group by date"
					+" ) group by date order by date";
			c=db.rawQuery(sql,null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return c;
	}
	
	public static Cursor queryExpenseByType(SQLiteDatabase db, String wc){
		Cursor c=null;
		try{
			// " and A.dc=-1" is appended right after wc, so wc must already hold a where clause.
			// Otherwise the SQL fails and null is returned.
			String sql="select A.dc, sum(A.itemsum) itemsum"
				+",B.title itemname"
				+" from voucher A"
				+" inner join itemtype B on(B._id=A.itid)"
				+wc
				+" and A.dc=-1";
			sql+=" group by A.dc, B.title";
			c=db.rawQuery(sql, null);
		}catch(Exception e){
		}
		return c;
	}
	
	public static Cursor queryExpenseBySubType(SQLiteDatabase db, String wc, Integer itid){
		Cursor c=null;
		try{
			String sql="select A.dc, sum(A.itemsum) itemsum"
					+",C.title itemname"
					+" from voucher A"
					+" inner join itemtypesub C on(A.itsid>0 and C._id=A.itsid)"
					+wc
					+" and A.dc=-1";
			if(itid!=null){
				sql+=" and A.itid="+itid.toString();
			}
			sql+=" group by A.dc, C.title";
			c=db.rawQuery(sql, null);
		}catch(Exception e){
		}
		return c;
	}
	
	//expenses grouped by place
	public static Cursor queryExpenseByPlace(SQLiteDatabase db, String wc){
		Cursor c=null;
		try{
			String sql="select A.dc, sum(A.itemsum) itemsum"
					+",C.title itemname"
					+" from voucher A"
					+" inner join itemtypesub C on(C._id=A.placeid)"
					+wc
					+" and A.dc=-1";
			sql+=" group by A.dc, C.title";
			c=db.rawQuery(sql, null);
		}catch(Exception e){
		}
		return c;
	}
	
	/**
	 * Reports whether any voucher uses the given itsid. An exception also returns true, so the
	 * sub-item is treated as in use.
	 */
	public static boolean existsForSubItem(SQLiteDatabase db, int subItemId){
		try{
			String sql=" select _id from voucher"
				+" where itsid="+subItemId;
			Cursor c= db.rawQuery(sql, null);
			if(c != null && c.getCount()>0){
				c.close();
				return true;
			}
			if(c != null) c.close();
		}catch(Exception e){
			return true;
		}
		return false;
	}
	
	private static String buildFilterClause(String wc, Voucher f){
		String w="";
		if(f==null){
			return "";
		}
		// The first condition gets "where" when wc is empty and "and" when wc is given, and every
		// later condition gets "and". With an empty wc, itsid 3 and aid 2, the result is " where
		// itsid=3 and aid=2".
		String key=(wc!=null&&wc.length()>0)?"and":"where";
		if(f.getString("itemname").length()>0){
			w+=String.format(" %1$s %2$s like %3$s",key, "itemname",SqlBuilder.likeQuote(f.getString("itemname")));
			key="and";
		}
		// A value of -1 or lower leaves that field unfiltered.
		if(f.getInt("itsid")>-1){
			w+=String.format(" %1$s %2$s=%3$d",key, "itsid",f.getInt("itsid"));
			key="and";
		}
		if(f.getInt("aid")>-1){
			w+=String.format(" %1$s %2$s=%3$d",key, "aid",f.getInt("aid"));
			key="and";
		}
		if(f.getInt("aid2")>-1){
			w+=String.format(" %1$s %2$s=%3$d",key, "aid2",f.getInt("aid2"));
			key="and";
		}
		if(f.getInt("placeid")>-1){
			w+=String.format(" %1$s %2$s=%3$d",key, "placeid",f.getInt("placeid"));
		}
		return w;
	}
	
	/**
	 * " and dc=" is appended after wc and the filter, so wc must begin a where clause.
	 */
	public static Integer sumAmount(SQLiteDatabase db, String wc, int dc, Voucher f){
		Cursor c=null;
		try{
			String fClause=buildFilterClause(wc,f);
			String sql=" select sum(itemSum) total"
				+" from voucher A"
				+wc+fClause+" and dc="+dc;
			c=db.rawQuery(sql,null);
			if(c != null && c.getCount()!=0){
				// Positioning before the first row and stepping once puts the cursor on the single
				// aggregate row.
				c.moveToPosition(-1);
				c.moveToNext();
				// If no rows match, the sum column is null, and a failure to parse it ends in the
				// catch and then return 0. The finally block closes the cursor on every path.
				return Integer.parseInt(SqlBuilder.getStringColumn(c, "total"));
			}
		}catch(Exception e){
		}finally{
			if(c != null) c.close();
		}
		return 0;
	}

	/**
	 * b is added to account aid, and aid2 receives -b, so the two accounts of a transfer move in
	 * opposite directions. aid2 is only adjusted when aid is set.
	 */
	public static void applyBalanceChange(SQLiteDatabase db, DataAccessor vh, int b){
		Integer aid=vh.getInt("aid");
		if(aid.intValue()>-1){
			SubTypeDao.adjustBalance(db,aid.intValue(),b);
			Integer aid2=vh.getInt("aid2");
			if(aid2.intValue()>-1){
				SubTypeDao.adjustBalance(db,aid2.intValue(),(b*(-1)));
			}
		}
		// The budget changes only for expenses dated inside the range that BudgetManager checks,
		// and only when the voucher has a sub-type. An expense with b of -250 passes +250 to
		// adjustBudget.
		if(BudgetManager.isWithinBudget(vh.getString("itemdate"))){
			if(vh.getInt("dc").intValue()==-1){
				Integer itemSubId=vh.getInt("itsid");
				if(itemSubId.intValue()>-1){
					SubTypeDao.adjustBudget(db,itemSubId.intValue(),(b*(-1)));
				}
			}
		}
	}
}
