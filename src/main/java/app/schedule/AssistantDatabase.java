/*
 * Defines and migrates the SQLite schema of assistant.db at schema version 16, stored under a
 * directory prefix the caller supplies. It covers school timetable tables, notes, tasks with
 * reminders, cycles, icons and colour styles, an account book, work classes and schedules, and
 * family body-measurement records. onCreate builds the timetable and a task table that already has
 * reminder columns, then calls the step methods onUpgrade uses, in the same order. Each step
 * method catches its own exceptions, so a failing statement abandons only the rest of that step
 * and later steps still run.
 */
package app.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssistantDatabase extends SQLiteOpenHelper {
	private static String databaseName="assistant.db";
    /**
     * The prefix is joined to the file name with no separator, so a directory must end with '/':
     * '/data/d/' gives '/data/d/assistant.db'. With version 16, SQLiteOpenHelper runs onCreate for
     * a missing file and onUpgrade for a file stored at a lower version.
     */
    public AssistantDatabase(Context context,String path) {
    	super(context, path+databaseName, null, 16);
    }

    /**
     * Returns the bare file name; SchedulerDatabase strips it from the full path to get the
     * directory.
     */
    public static String databaseFileName(){
    	return databaseName;
    }
    
    /**
     * A CREATE on a file that already has notes throws and is ignored, so this step can run again
     * safely.
     */
    private void createNotesTable(SQLiteDatabase db) {
    	StringBuilder sql = new StringBuilder().append("CREATE TABLE notes (")
				.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
				.append(" note TEXT )");
    	try{
    		db.execSQL(sql.toString());
    	}catch(Exception ex){
    		//for exist table
    	}
    }

    
    /**
     * Creates the base tasklist without reminder, cycle, icon or style columns; later steps add
     * those with ALTER TABLE. The indexes cover sdate/edate, the second also stime/etime. Any
     * error, including an existing table, is silently ignored.
     */
    private void createTaskTable(SQLiteDatabase db) {
    	StringBuilder sql = new StringBuilder();
    	try{
			sql.append("CREATE TABLE tasklist (");
			sql.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
			sql.append(" title TEXT NOT NULL,");//標題
			
			sql.append(" sdate TEXT NOT NULL,");//開始日期
			sql.append(" stime TEXT NOT NULL,");//開始時間
			sql.append(" edate TEXT NOT NULL,");//結束日期
	    	sql.append(" etime TEXT NOT NULL,");//結束時間
			
			sql.append(" swtid INTEGER DEFAULT -1,");//排程id
			sql.append(" note TEXT )");//內容
			db.execSQL(sql.toString());
			db.execSQL("CREATE INDEX INX0_TASKLIST ON TASKLIST(sdate,edate) ");
			db.execSQL("CREATE INDEX INX1_TASKLIST ON TASKLIST(sdate,edate,stime,etime)");
    		db.execSQL(sql.toString());
    	}catch(Exception ex){
    		//for exist table
    	}
    }
    
    /**
     * ALTER TABLE fills existing rows with the column default, so old tasks get reminder 0 and a
     * null remindertime. If reminder already exists, the first ALTER throws and the rest is
     * skipped.
     */
    private void upgradeTaskReminder(SQLiteDatabase db) {
    	try{
    		db.execSQL("alter TABLE tasklist add reminder INTEGER DEFAULT 0");
    		db.execSQL("alter TABLE tasklist add remindertime TEXT");
    		db.execSQL("CREATE INDEX INX2_TASKLIST ON TASKLIST(reminder,remindertime)");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    private void createAccountTable(SQLiteDatabase db) {
    	try{
    		StringBuilder sql = new StringBuilder().append("CREATE TABLE accountbook (")
				.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
				.append(" title TEXT NOT NULL,")
				.append(" passwd TEXT,")
				.append(" passwd1 TEXT,")   //密碼與備用密碼
				.append(" ps TEXT )");
	    	db.execSQL(sql.toString());
	    	// The seed insert shares the try with CREATE, so when the table already exists the
	    	// throw skips it and no second default book is added; passwd, passwd1 and ps stay
	    	// null.
	    	db.execSQL("insert into accountbook(title)values('我的帳本')");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Must run after tasklist exists; adds cyclemode and cycletime plus an index on (cyclemode,
     * sdate, edate).
     */
    private void addTaskCycle(SQLiteDatabase db) {
    	try{
    		db.execSQL("alter TABLE tasklist add cyclemode INTEGER DEFAULT 0");
    		db.execSQL("alter TABLE tasklist add cycletime INTEGER DEFAULT 0");
    		db.execSQL("update tasklist set cyclemode=0,cycletime=0"); //테이블 설정후에 반드시 설정하여야 하는(job) 초기문
    		db.execSQL("CREATE INDEX INX3_TASKLIST ON TASKLIST(cyclemode,sdate,edate)");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * Both statements share one try, so an existing icons table also skips adding the nullable
     * icon column to tasklist.
     */
    private void createIconTable(SQLiteDatabase db){
    	try{    		
    		StringBuilder sql = new StringBuilder().append("CREATE TABLE icons ( ")
				.append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
				.append(" title TEXT )");
	    	db.execSQL(sql.toString());
	    	db.execSQL("CREATE INDEX INX0_ICONS ON icons(title) ");
	    	
    		db.execSQL("alter TABLE tasklist add icon INTEGER");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * classlist rows carry a name, start/end time, an isuse flag defaulting to 1 and two colour
     * ints; workschedule has one row per wdate and classid pointing at a classlist _id. If
     * classlist already exists, workschedule is not created.
     */
    private void createClassTables(SQLiteDatabase db) {
    	try{
    		//課程表
    		StringBuilder sql = new StringBuilder().append("CREATE TABLE classlist (")
    		.append("  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
    		.append("  fullname TEXT NOT NULL,")
    		.append("  stime TEXT,")
    		.append("  etime TEXT,")
			.append("  isuse INTEGER DEFAULT 1,")
			.append("  bcolor INTEGER DEFAULT 0,")
			.append("  fcolor INTEGER DEFAULT 0,")
			.append("  ps TEXT )");
	    	db.execSQL(sql.toString());
	    	
		    db.execSQL("CREATE INDEX INX0_CLASSLIST ON classlist(isuse,stime) ");
	    	//工時表
		    sql = new StringBuilder().append("CREATE TABLE workschedule (")
    		.append("  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
    		.append("  wdate TEXT NOT NULL,")
    		.append("  classid INTEGER NOT NULL,") //ref to classlist _id
			.append("  notes TEXT )");
    		
	    	db.execSQL(sql.toString());
	    	db.execSQL("CREATE INDEX INX0_WORKSCHEDULE ON workschedule(wdate) ");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * family holds one row per person with birthday and measurements; bodyfat holds dated records
     * keyed by uid with computed bmi and fat figures. SQLite treats varchar(10) and number(5,2)
     * only as type affinity, so lengths and precision are not enforced.
     */
    private void createFamilyTables(SQLiteDatabase db) {
    	try{
    		StringBuilder sql = new StringBuilder().append("create table family (")
				 .append("  _id integer PRIMARY KEY AUTOINCREMENT not null,")
				 .append("  username text not null,")
				 .append("  birthday varchar(10) not null,")
				 .append("  sex integer default 0,")
				 .append("  unit integrr default 0,")
				 .append("  height float default 0,")
				 .append("  weight float default 0,")
				 .append("  neck float default 0,")
				 .append("  waist float default 0,")
				 .append("  hips float default 0,")
				 .append("  forearm float default 0,")
				 .append("  wrist float default 0")
				 .append(")");
    		
	    	db.execSQL(sql.toString());
	    	sql = new StringBuilder().append("create table bodyfat (")
	    		 .append("  _id integer PRIMARY KEY AUTOINCREMENT null,")
	    		 .append("  uid integer not null,")
				 .append("  itemdate varchar(10) not null,")
				 .append("  height float default 0,")
				 .append("  weight float default 0,")
				 .append("  neck float default 0,")
				 .append("  waist float default 0,")
				 .append("  hips float default 0,")
				 .append("  forearm float default 0,")
				 .append("  wrist float default 0,")
				 .append("  bmi number(5,2) default 0,")
				 .append("  fatbmi number(5,2) default 0,")
				 .append("  fatnavy number(5,2) default 0,")
				 .append("  fatymca number(5,2) default 0,")
				 .append("  fatavg number(5,2) default 0,")
				 .append("  fatjudge integer default 0")
				 .append(")");
	    	db.execSQL(sql.toString());
    	  	db.execSQL("create index inx0_bodyfat on bodyfat(uid,itemdate)");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * -1 is the default for both bodyjudge columns, and the update sets it on every existing
     * bodyfat row.
     */
    private void addBodyJudge(SQLiteDatabase db) {
    	try{
    		db.execSQL("alter table family add lastday varchar(10)");
    		db.execSQL("alter table family add bodyjudge integer default -1");
    		db.execSQL("alter table bodyfat add bodyjudge integer default -1");
    		db.execSQL("update bodyfat set bodyjudge=-1");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * SQLite has no ALTER INDEX, so inx0_bodyfat is dropped and rebuilt as (uid, itemtype,
     * itemdate); creating it under the same name before the drop would fail.
     */
    private void addBodyType(SQLiteDatabase db) {
    	try{
    		db.execSQL("alter table family add bpday varchar(10)");
    		db.execSQL("alter table family add bpjudge integer default -1");
    		db.execSQL("alter table bodyfat add itemtype integer default 0");
    		db.execSQL("update bodyfat set itemtype=0");
    		db.execSQL("drop index inx0_bodyfat");
    	  	db.execSQL("create index inx0_bodyfat on bodyfat(uid,itemtype,itemdate)");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    private void addAccountIncome(SQLiteDatabase db) {
    	try{
    		db.execSQL("alter table accountbook add lastday varchar(10)");
    		db.execSQL("alter table accountbook add income integer default 0");
    		db.execSQL("alter table accountbook add pay integer default 0");
    		db.execSQL("update accountbook set income=0,pay=0");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
   
    /**
     * Seeds three rows at fixed _id 0, 1 and 2, then adds tasklist.style defaulting to 0, the _id
     * of the first row. The inserts name columns Bcolor and FColor; SQLite matches column names
     * case-insensitively, so these fill bcolor and fcolor.
     */
    private void createTaskColor(SQLiteDatabase db) {
    	try{
	 	   StringBuilder sql = new StringBuilder().append("CREATE TABLE taskcolor (")
	              .append("  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
	              .append("  tasktype TEXT NOT NULL,")
	              .append("  bcolor INTEGER DEFAULT 0,")
	              .append("  fcolor INTEGER DEFAULT 0)");
	 	   db.execSQL(sql.toString());
	 	   db.execSQL("insert into taskcolor(_id,tasktype,Bcolor,FColor)values(0,'一般', -16777216, -1)");
	 	   db.execSQL("insert into taskcolor(_id,tasktype,Bcolor,FColor)values(1,'公事', -202573, -10129110)");
	 	   db.execSQL("insert into taskcolor(_id,tasktype,Bcolor,FColor)values(2,'重要', -546880, -9552295)");
	 	   db.execSQL("alter table tasklist add style integer default 0"); //任务风格，对应于taskcolor
	 	   db.execSQL("update tasklist set style=0"); // 테이블 설정후에 반드시 설정하여야 하는(job) 초기문
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    //workschedule添加工時與加班費
    private void addWorkScheduleWages(SQLiteDatabase db) {
    	// Must run after createClassTables. The last update copies each row's class start and end
    	// into both the planned and real columns through correlated subqueries on classid; a row
    	// whose classid matches no classlist _id gets nulls.
    	try{    
    		db.execSQL("alter table classlist add hourlywage integer default 0");//工時表(minimum hourly wage)每小時基本工資
    		db.execSQL("alter table classlist add effectivehour float default 0");//工時表(Effective hours)有效實作時數
    		db.execSQL("update classlist set hourlywage=0,effectivehour=0");
    		db.execSQL("alter table workschedule add hourlywage integer default 0");//工時表(minimum hourly wage)每小時基本工資
    		db.execSQL("alter table workschedule add effectivehour float default 0");//工時表(Effective hours)有效實作時數
    		db.execSQL("alter table workschedule add overtimehourlywage integer default 0");//每小時基本加班費
    		db.execSQL("alter table workschedule add overtimeeffectivehour float default 0");//加班有效時數
    		db.execSQL("update workschedule set hourlywage=0,effectivehour=0,overtimehourlywage=0,overtimeeffectivehour=0");
    		db.execSQL("alter TABLE workschedule add stime TEXT");
    		db.execSQL("alter TABLE workschedule add etime TEXT");
    		db.execSQL("alter TABLE workschedule add stimereal TEXT");
    		db.execSQL("alter TABLE workschedule add etimereal TEXT");
    		//預設為原作息表時間
    		db.execSQL("update workschedule set stime=(select stime from classlist where _id=workschedule.classid), "
    				+ "stimereal=(select stime from classlist where _id=workschedule.classid), "
    				+ "etime=(select etime from classlist where _id=workschedule.classid), "
    				+ "etimereal=(select etime from classlist where _id=workschedule.classid)");
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    private void addAccountMode(SQLiteDatabase db) {
    	try{
    		db.execSQL("ALTER TABLE accountbook ADD COLUMN accountmode INTEGER default 0");
    		db.execSQL("update accountbook set accountmode=0");
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	//============= SQLiteOpenHelper implement ========
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	 // These inline statements have no try/catch, so a failure escapes onCreate;
    	 // SQLiteOpenHelper runs onCreate in a transaction, which is then rolled back.
    	 StringBuilder sql = new StringBuilder().append("CREATE TABLE sessionlist ( ")
              .append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
       	      .append("  starttime TEXT,")
       	      .append("  endtime TEXT )");
         db.execSQL(sql.toString());

	     // fullname is unique, so a second lesson with the same full name is rejected.
	     sql = new StringBuilder().append("CREATE TABLE lessonlist ( ")
	 	      .append(" _id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
	 	      .append("  fullname TEXT NOT NULL,")
	 	      .append("  sname TEXT NOT NULL,")
	 	      .append("  notes TEXT,")
	 	      .append("  bcolor INTEGER DEFAULT 0,")
	 	      .append("  fcolor INTEGER DEFAULT 0,")
	 	      .append("  CONSTRAINT UN1_SCHOOLWORKTABLE UNIQUE (fullname) )");
	 	 db.execSQL(sql.toString()); 
	 	 db.execSQL("insert into lessonlist(fullname,sname,bcolor,fcolor)values('國文','國',-256,-6002143)");
	 	 db.execSQL("insert into lessonlist(fullname,sname,bcolor,fcolor)values('英文','英',-16293319,-4594880)");
	 	 db.execSQL("insert into lessonlist(fullname,sname,bcolor,fcolor)values('數學','數',-6457,-6002143)");

	 	 // Allows only one cell per (weekid, sessionid) pair; lessonid and cellps are nullable.
	 	 sql = new StringBuilder().append("CREATE TABLE schoolworktable (")
	 	      .append(" _id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
	 	      .append("  mode INTEGER,")
	 	      .append("  weekid INTEGER NOT NULL,")
	 	      .append("  sessionid INTEGER NOT NULL,")
	 	      .append("  lessonid INTEGER,") //ref to lessonlist _id
	 	      .append("  cellps TEXT,")
	 	      .append("  CONSTRAINT UN1_SCHOOLWORKTABLE UNIQUE (weekid, sessionid) )");
	 	 db.execSQL(sql.toString());  
		 
	 	//---insert default sessions
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(1,'08:10','09:00')");
	 	// Explicit _id values 1 to 11, in start-time order, give fixed period numbers.
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(2,'09:10','10:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(3,'10:10','11:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(4,'11:10','12:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(5,'13:10','14:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(6,'14:10','15:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(7,'15:10','16:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(8,'16:10','17:00')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(9,'18:45','19:30')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(10,'19:35','20:20')");
	 	db.execSQL("insert into sessionlist(_id,starttime,endtime)values(11,'20:25','21:10')");
	 	    	
	    //create table for notes 
    	createNotesTable(db);
    	
    	//create table for tasks
    	sql = new StringBuilder().append("CREATE TABLE tasklist (")
				 .append(" _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
				 .append(" title TEXT NOT NULL,")//標題
				 .append(" sdate TEXT NOT NULL,")//開始日期
				 .append(" stime TEXT NOT NULL,")//開始時間
				 .append(" edate TEXT NOT NULL,")//結束日期
				 .append(" etime TEXT NOT NULL,")//結束時間
				 .append(" swtid INTEGER DEFAULT -1,")//排程id
				 .append(" note TEXT,")//內容
				 .append(" reminder INTEGER DEFAULT 0,")
				 .append(" remindertime TEXT )");
		// This tasklist already has reminder and remindertime, so onCreate creates the three
		// indexes itself and skips createTaskTable and upgradeTaskReminder.
		db.execSQL(sql.toString());
		db.execSQL("CREATE INDEX INX0_TASKLIST ON TASKLIST(sdate,edate) ");
		db.execSQL("CREATE INDEX INX1_TASKLIST ON TASKLIST(sdate,edate,stime,etime)");
		db.execSQL("CREATE INDEX INX2_TASKLIST ON TASKLIST(reminder,remindertime)");
    	
    	// Steps follow onUpgrade's order; addTaskCycle, createIconTable and createTaskColor alter
    	// tasklist, and addWorkScheduleWages alters createClassTables' tables, so each must come
    	// after them.
    	createAccountTable(db);
    	
    	addTaskCycle(db);//work cycle(循環模式與時間)

    	createIconTable(db);
       
    	createClassTables(db); //classlist, workschedule
    	
    	createFamilyTables(db); //BODYFAT, family
    	
    	addBodyJudge(db); //family, bodyfat
    	
    	addBodyType(db); //family, bodyfat

    	addAccountIncome(db); //account
    	
    	createTaskColor(db); //taskcolor
    	
    	addWorkScheduleWages(db);
    	
    	addAccountMode(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each guard runs its step when the stored version is below its threshold, in ascending
    	// order. Example: a file at version 10 runs addBodyType, addAccountIncome,
    	// createTaskColor, addWorkScheduleWages and addAccountMode; a file at 14 or 15 runs only
    	// addAccountMode.
    	if(oldVersion<1) createNotesTable(db);
    	if(oldVersion<3) createTaskTable(db);
    	if(oldVersion<4) upgradeTaskReminder(db);
    	if(oldVersion<5) createAccountTable(db);
    	
    	if(oldVersion<6) addTaskCycle(db);
    	
    	if(oldVersion<7) createIconTable(db);
    	
    	if(oldVersion<8) createClassTables(db); //classlist, workschedule
    	
    	if(oldVersion<9) createFamilyTables(db); //bodyfat, family
    	
    	if(oldVersion<10) addBodyJudge(db);
    	
    	if(oldVersion<11) addBodyType(db);

    	if(oldVersion<12) addAccountIncome(db);
    	
    	if(oldVersion<13) createTaskColor(db);
    	
    	if(oldVersion<14) addWorkScheduleWages(db);
    	
    	if(oldVersion<16) addAccountMode(db);
    }

}
