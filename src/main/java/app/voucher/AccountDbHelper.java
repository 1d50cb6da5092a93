/*
 * Opens or creates a SQLite bookkeeping database at schema version 3. onCreate builds the voucher
 * table with its indexes and seeds category rows in itemtype and their entries in itemtypesub. It
 * then runs the same two schema steps that onUpgrade applies to older files, so a new file and an
 * upgraded one end with the same shape. createControlCenter must run before addBudgetColumn,
 * because addBudgetColumn inserts a row into controlcenter.
 */
package app.voucher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.schedule.DateUtil;

public class AccountDbHelper extends SQLiteOpenHelper
{
	/**
	 * Static, so each constructor call replaces it for every instance, and getDbFileName returns
	 * the name given to the most recently built helper.
	 */
	private static String databaseName = "account.dat";

	public AccountDbHelper(Context context, String folder, String dbName)
	{
		// The folder and name are joined with no separator added, so folder must already end in
		// one for the file to land inside it.
		super(context, folder + dbName, null, 3);
		databaseName = dbName;
	}
	public static String getDbFileName()
	{
		return databaseName;
	}
	private void createControlCenter(SQLiteDatabase db)
	{
		String table = "create table controlcenter (" +
			"  mainitem text," +
			"  subitem text," +
			"  itemdata text," +
			"  itemps text" +
			")";
		db.execSQL(table);

		table = "create index inx0_controlcenter on controlcenter(mainitem, subitem) ";
		db.execSQL(table);
		// Records the current file name under db/ver and the creation time under db/createDate;
		// the name is spliced into the SQL text rather than bound as an argument.
		table = "insert into controlcenter (mainitem,subitem,itemdata) values('db','ver','" + databaseName + "')";
		db.execSQL(table);
		table = "insert into controlcenter (mainitem,subitem,itemdata) values('db','createDate','" + DateUtil.nowDateTime() + "')";
		db.execSQL(table);
	}
	private void addBudgetColumn(SQLiteDatabase db)
	{
		// Adds the budget column and sets it to 0 in every existing row. It then inserts an empty
		// account/BudgetDate row, which BudgetStore's setter needs because that setter only
		// updates and never inserts.
		String sql = "alter table itemtypesub add budget integer default 0";
		db.execSQL(sql);
		sql = "update itemtypesub set budget=0";
		db.execSQL(sql);
		sql = "insert into controlcenter (mainitem,subitem,itemdata) values('account','BudgetDate','')";
		db.execSQL(sql);
	}
	// 記帳資料(細項)
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String table = "create table voucher (" +
			"  _id integer primary key autoincrement not null," +
			"  itemdate text not null," +
			"  itemtime text," +
			"  dc integer default -1," +
			"  itemname text not null," +
			"  itid integer default 0," +
			"  itsid integer default 0," +
			"  aid integer default -1," +
			"  aid2 integer default -1," +
			"  placeid integer default -1," +
			"  amount integer default 0," + // 數量
			"  price integer default 0," + // 單價
			"  itemsum integer default 0," + // 小計
			"  ps text" +
			")";
		db.execSQL(table);
		table = "create index inx0_voucher on voucher(itemdate,itemtime) ";
		db.execSQL(table);
		table = "create index inx1_voucher on voucher(itemdate,itid) ";
		db.execSQL(table);
		table = "create index inx2_voucher on voucher(itemdate,itid,itsid) ";
		db.execSQL(table);
		table = "create index inx3_voucher on voucher(itemname) ";
		db.execSQL(table);

		// 收支項目分類
		table = "create table itemtype (" +
			"  _id integer primary key autoincrement not null," +
			"  typeid integer default 0," +
			"  state integer default 1," +
			"  title text not null," +
			"  ps text" +
			")";
		db.execSQL(table);
		table = "create index inx0_itemtype on itemtype(typeid, state, title) ";
		db.execSQL(table);
		// Category ids are set explicitly, 0 to 5, because the itemtypesub rows below point at
		// them through pid; rows 4 and 5 get typeid 1 and 2, and the others get 0.
		table = "insert into itemtype(_id,typeid,state,title)values(0,0,1,'0:其它')";
		db.execSQL(table);
		table = "insert into itemtype(_id,typeid,state,title)values(1,0,1,'3:學習')";
		db.execSQL(table);
		table = "insert into itemtype(_id,typeid,state,title)values(2,0,1,'2:交通')";
		db.execSQL(table);
		table = "insert into itemtype(_id,typeid,state,title)values(3,0,1,'1:餐飲')";
		db.execSQL(table);
		table = "insert into itemtype(_id,typeid,state,title)values(4,1,1,'地點')";
		db.execSQL(table);
		table = "insert into itemtype(_id,typeid,state,title)values(5,2,1,'帳戶')";
		db.execSQL(table);

		// 收支項目:
		table = "create table itemtypesub (" +
			"  _id integer primary key autoincrement not null," +
			"  pid integer not null," +
			"  state integer default 1," +
			"  title text not null," +
			"  note text," +
			"  sortinx integer default 0," +
			"  balance integer default 0" +
			")";
		db.execSQL(table);
		table = "create index inx1_itemtypesub on itemtypesub(pid, state, sortinx) ";
		db.execSQL(table);

		// 無
		table = "insert into itemtypesub(_id,pid,state,title)values(0,0,1,'無')";
		db.execSQL(table);

		// 其它
		table = "insert into itemtypesub(pid,state,title)values(0,1,'生活')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(0,1,'醫療')";
		db.execSQL(table);
		// 學習
		table = "insert into itemtypesub(pid,state,title)values(1,1,'書籍')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(1,1,'文具')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(1,1,'補習費')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(1,1,'其它')";
		db.execSQL(table);
		// 交通
		table = "insert into itemtypesub(pid,state,title)values(2,1,'公車')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(2,1,'捷運')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(2,1,'火車')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(2,1,'高鐵')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(2,1,'計程車')";
		db.execSQL(table);
		// 餐飲
		table = "insert into itemtypesub(pid,state,title)values(3,1,'早餐')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(3,1,'中餐')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(3,1,'晚餐')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(3,1,'零食')";
		db.execSQL(table);

		// 地點
		table = "insert into itemtypesub(pid,state,title)values(4,1,'便利商店')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(4,1,'大賣場')";
		db.execSQL(table);
		table = "insert into itemtypesub(pid,state,title)values(4,1,'其它')";
		db.execSQL(table);

		// 帳戶
		table = "insert into itemtypesub(pid,state,title)values(5,1,'現金')";
		db.execSQL(table);

		// controlcenter
		createControlCenter(db);
		addBudgetColumn(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The steps run in order and fall through. From version 1 both run, creating controlcenter
		// before the budget step writes into it; from version 2 only the budget column is added.
		if (oldVersion <= 1)
			createControlCenter(db);
		if (oldVersion <= 2)
			addBudgetColumn(db);
	}
}
