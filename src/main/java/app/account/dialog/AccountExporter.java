/*
 * Packs one account book's SQLite database file, plus its "-journal" file when one exists, into an
 * AES-256 encrypted zip in the external cache directory, then copies that zip to the caller's Uri.
 * The constructor does all of this: it resolves the database path, and if the file exists it hands
 * the zipping and copying to a ProgressTask. The task's Handler reports success or failure with a
 * toast. The cache zip is deleted after every copy attempt.
 */
package app.account.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.accountbook.AccountBook;
import app.schedule.DatabaseHelperBase;
import app.util.BooleanTask;
import app.util.DialogUtils;
import app.util.ProgressTask;
import app.util.UriImporter;
import app.voucher.AccountDatabase;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import tw.mat.cs.solvira.schedule.R;

public class AccountExporter {
	Context context;
	/**
	 * Holds the bare name from the account_db format string at first, then the absolute path once
	 * the helper's database directory is prefixed.
	 */
	String dbFileName = null;

	public AccountExporter(Context safeContext,
			final AccountBook safeAccount, final String password, final Uri safeUri) {
		super();
		context = safeContext;
		if (safeAccount == null)
			return;
		final String cacheFile = context.getExternalCacheDir()
				.getAbsolutePath() + "/acc.ass";
		// The account's "_id" fills the account_db format string, so each account book has its own
		// database file name.
		dbFileName = String.format(context.getString(R.string.account_db),
				safeAccount.getInt("_id"));
		DatabaseHelperBase db = new AccountDatabase(context, dbFileName);
		// The helper is built only to learn the database directory and is closed at once; the
		// concatenated path is what the existence check and the zip use.
		dbFileName = db.getDatabasePath() + dbFileName;
		db.closeHelper();
		File f = new File(dbFileName);
		// A missing database file shows a toast and returns before any task starts, so nothing is
		// zipped or copied.
		if (!f.exists()) {
			DialogUtils.showShortToastResId(context, R.string.fileNoFound);
			return;
		}

		new ProgressTask(context, new BooleanTask() {
			@Override
			public Boolean run(String... params) {
				// Runs inside the ProgressTask; the Boolean returned here decides which toast the
				// Handler below shows.
				boolean result = zipDatabase(dbFileName, cacheFile, password);
				if (result) {
					File backupFile = new File(cacheFile);
					try {
						if (backupFile.exists()) {
							// The copy's result becomes the task result, and the finally block
							// removes the cache zip whether the copy succeeds, fails or throws; a
							// failed zip or a missing cache file falls through to false.
							return UriImporter.copy(context,
									Uri.fromFile(backupFile), safeUri);
						}
					} finally {
						backupFile.delete();
					}
				}
				return false;
			}
		}, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 9999 marks a successful task
				if (msg.what == ProgressTask.SUCCESS) {
					DialogUtils.showShortToastResId(context,
							R.string.process_ok);
				} else {
					DialogUtils.showShortToastResId(context,
							R.string.process_error);
				}
			}
		});

	}

	/**
	 * Deletes any earlier cache file first so the archive holds only the files added here. Returns
	 * false only when zip4j throws a ZipException.
	 */
	private boolean zipDatabase(String dbFileName, String backupName,
			String password) {
		try {
			File oldFile = new File(backupName);
			if (oldFile.exists())
				oldFile.delete();
			ZipFile zip = new ZipFile(new File(backupName));
			ArrayList<File> filesToAdd = new ArrayList<File>();
			filesToAdd.add(new File(dbFileName));
			// The rollback journal, when present, goes into the same archive so the importer
			// restores both files together.
			File f = new File(dbFileName + "-journal");
			if (f.exists())
				filesToAdd.add(f);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			// The key is the package name, a hyphen, then the user's password; AccountImporter
			// builds the same string to open the archive.
			parameters.setPassword(context.getPackageName() + "-" + password);
			zip.addFiles(filesToAdd, parameters);
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return false;
	}
}
