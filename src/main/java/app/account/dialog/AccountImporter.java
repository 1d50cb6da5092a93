/*
 * Restores an account book's database from an encrypted zip that the caller has already placed at
 * getTempBackupPath. Each non-directory entry is extracted into the account's database directory
 * and renamed to the current account's file stem. First the key is built from the package name;
 * any ZipException triggers a second attempt with a fixed prefix. On success the totals are
 * recalculated, an optional caller Handler receives SUCCESS, and the ProgressTask's own Handler
 * shows a toast. The constructor also sets AppSettings.accountId as a side effect.
 */
package app.account.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.accountbook.AccountBook;
import app.accountbook.AccountBookDb;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.util.BooleanTask;
import app.util.DialogUtils;
import app.util.ProgressTask;
import app.voucher.AccountDatabase;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

import tw.mat.cs.solvira.schedule.R;

public class AccountImporter {
	Context context;
	String dbFileName = null;
	String dbDir = null;
	/**
	 * Optional; when set, it receives a SUCCESS message from the background task after the totals
	 * have been recalculated.
	 */
	Handler resultHandler;
	
	public AccountImporter(Context safeContext, final AccountBook safeAccount, 
			final String password, Handler safeHandler) {
		super();
		context = safeContext;
		if (safeAccount == null) return;
		resultHandler = safeHandler;
		final String cacheFile = AccountImporter.getTempBackupPath(context);
		
		// Changes the shared AppSettings.accountId, which TypeSelector and VoucherSearchDialog
		// check before they open a database.
		AppSettings.accountId = safeAccount.getInt("_id");
		dbFileName = String.format(context.getString(R.string.account_db), AppSettings.accountId);
		DatabaseHelperBase db = new AccountDatabase(context, dbFileName);
		dbDir = db.getDatabasePath();
		db.closeHelper();
		// The backup must already be at the temp path; if it is missing, a toast is shown and no
		// task starts.
		File f = new File(cacheFile);
		if (!f.exists()) {
			DialogUtils.showShortToastResId(context, R.string.fileNoFound);
			return;
		}
		
		new ProgressTask(context, new BooleanTask(){
			@Override
			public Boolean run(String... params) {
				boolean result = extractWithPassword(cacheFile, dbDir, password);
				if (result) {
					// Runs only after extraction succeeded, so the totals reflect the restored
					// files.
					AccountBookDb.recalcTotals(context);
					if (resultHandler != null) {
						Message msg = new Message();
						// 9999 marks a successful task
						msg.what = ProgressTask.SUCCESS;
						resultHandler.sendMessage(msg);
					}
				}
				return result;
			}}, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == ProgressTask.SUCCESS) {
					DialogUtils.showShortToastResId(context, R.string.process_ok);
				} else {
					DialogUtils.showShortToastResId(context, R.string.process_error);
				}
				return true;
			}}));
	}
	
	/**
	 * Public so the caller can write the backup to this exact path before constructing the
	 * importer.
	 */
	public static String getTempBackupPath(Context context) {
		return context.getExternalCacheDir()
				.getAbsolutePath() + "/accRes.ass";
	}

	/**
	 * Compares canonical paths and requires the target to lie strictly below the directory. The
	 * appended separator stops a sibling such as "/x/dbs/f" from matching the base "/x/db". On an
	 * IOException it returns false, and the entry is skipped.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Any ZipException, such as a wrong key or a broken archive, falls through to
	 * extractWithDefaultPassword.
	 */
	private boolean extractWithPassword(String restName, String dbDir,
			String password) {
		try {
			ZipFile zip = new ZipFile(restName);
			if (zip.isEncrypted()) {
				zip.setPassword(context.getPackageName() + "-" + password);
			}
			UnzipParameters up = new UnzipParameters();
			up.setIgnoreDateTimeAttributes(true);
			up.setIgnoreAllFileAttributes(true);
			@SuppressWarnings("unchecked")
			List<FileHeader> files = zip.getFileHeaders();
			// 會從備份資料取代，保持原有檔名，以便開啟
			int pos = dbFileName.indexOf(".");
			// Keeps the current file name up to its first dot. For a name such as "acc3.db", an
			// entry "acc7.db-journal" is written as "acc3.db-journal".
			String newName = dbFileName.substring(0, pos);
			for (FileHeader f : files) {
				if (!f.isDirectory()) {
					pos = f.getFileName().indexOf(".");
					String targetName = newName + f.getFileName().substring(pos);
					// An entry whose renamed path would leave the database directory is skipped
					// without failing the import.
					if (!isInsideDir(dbDir, targetName))
						continue;
					zip.extractFile(f.getFileName(), dbDir, up, targetName);
				}
			}
			return true;
		} catch (ZipException e) {
			return extractWithDefaultPassword(restName, dbDir, password);
		}
	}

	/**
	 * 檢查是否為舊版檔案
	 */
	private boolean extractWithDefaultPassword(String restName, String dbDir,
			String password) {
		// Repeats the same extraction, but builds the key from a fixed prefix instead of the
		// package name.
		try {
			ZipFile zip = new ZipFile(restName);
			if (zip.isEncrypted()) {
				zip.setPassword("example.assistant-" + password);
			}
			UnzipParameters up = new UnzipParameters();
			up.setIgnoreDateTimeAttributes(true);
			up.setIgnoreAllFileAttributes(true);
			@SuppressWarnings("unchecked")
			List<FileHeader> files = zip.getFileHeaders();
			// 會從備份資料取代，保持原有檔名，以便開啟
			int pos = dbFileName.indexOf(".");
			String newName = dbFileName.substring(0, pos);
			for (FileHeader f : files) {
				if (!f.isDirectory()) {
					pos = f.getFileName().indexOf(".");
					String targetName = newName + f.getFileName().substring(pos);
					if (!isInsideDir(dbDir, targetName))
						continue;
					zip.extractFile(f.getFileName(), dbDir, up, targetName);
				}
			}
			return true;
		} catch (ZipException e) {
		}
		// A second failure makes the task fail, so the error toast is shown and the caller's
		// Handler receives nothing.
		return false;
	}
}
