package app.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelperBase {
	protected Context context;
	protected SQLiteOpenHelper helper=null; 
	
	public DatabaseHelperBase(Context c){
		context=c;
	}
	
	public void closeHelper() {
		if(helper!=null){
			helper.close();
			helper=null;
		}

		// Afterwards helper and context are null, so openWritableDb or getDatabasePath would throw
		// NullPointerException.
		context = null;
	}
	
	public SQLiteDatabase openWritableDb(){
		return helper.getWritableDatabase();
	}

	public abstract String getPathPattern();
	public String getDatabasePath() {
		SQLiteDatabase db=helper.getWritableDatabase();
		// The database is the helper's shared one: an own reference is taken, so the close below
		// releases only that and a caller's open database stays usable.
		db.acquireReference();
		// replaceAll treats the pattern as a regex, so the '.' in the file name matches any
		// character.
		String path=db.getPath().replaceAll(this.getPathPattern(), "");
		db.close();
		return path;
	}

}
