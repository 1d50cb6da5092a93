package app.voucher;

import android.content.Context;

import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;

public class AccountDatabase extends DatabaseHelperBase
{
	private String dbName = "";

	/**
	 * Opens the named account database inside the main account database folder.
	 */
	public AccountDatabase(Context context, String dbname)
	{
		super(context);
		dbName = dbname;
		ensureHelper();
	}

	@Override
	public String getPathPattern()
	{
		// This instance's own file name, which getDatabasePath strips to leave the folder.
		return dbName;
	}

	public void ensureHelper()
	{
		// Built once; later calls keep the existing helper.
		if (helper == null)
			helper = new AccountDbHelper(context, AppSettings.getMainAccountDbPath(context), dbName);
	}
}
