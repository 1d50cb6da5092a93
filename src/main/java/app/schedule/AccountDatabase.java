/*
 * Opens account.db at schema version 1 without creating or migrating any tables; resetDatabase
 * deletes that file and its journal and returns the folder it was in.
 */
package app.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.FileUtils;

public class AccountDatabase extends SQLiteOpenHelper {
	private static String databaseName="account.db";

	public AccountDatabase(Context context) {
		super(context, databaseName, null, 1);
	}

	public String resetDatabase() {
		SQLiteDatabase db=this.getReadableDatabase();
		String path=db.getPath();
		db.close();
		
		// The handle is closed first, so the files are deleted while no connection holds them.
		FileUtils.delete(path);
		FileUtils.delete(path+"-journal");
		
		//返回儲存原始路徑(不含account.db)
		return path.replace(databaseName, "");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
