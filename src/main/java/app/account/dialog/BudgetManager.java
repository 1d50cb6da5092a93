/*
 * Tracks the budget start month as a zero-padded "yyyy-MM" string in the static budgetMonth. The
 * constructor reads this month from BudgetStore, or stores the current month if none is saved. The
 * constructor also warns when the saved month is older than the current month. The instance then
 * adds a budget submenu and routes its clicks to a reset or a chart. After the user confirms, a
 * reset clears the subtype budgets and stores the current month in one transaction.
 */
package app.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.SubMenu;

import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.util.DialogUtils;
import app.voucher.AccountDatabase;
import app.voucher.BudgetStore;
import app.voucher.SubTypeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import solvira.assistant.view.BudgetReportView;

import tw.mat.cs.solvira.schedule.R;

public class BudgetManager {
	private Context context;
	/**
	 * Stays false when the constructor's database access threw; the label, the menu and click
	 * handling then do nothing.
	 */
	private boolean enabled = false;
	/**
	 * Static and shared by every instance; isWithinBudget reads it, so a BudgetManager must have
	 * been constructed first.
	 */
	public static String budgetMonth;
	
	public static boolean isWithinBudget(String date) {
		// Takes the first seven characters of the date and compares them with budgetMonth.
		// Zero-padded year-month strings sort in calendar order, so the plain string comparison
		// works.
		return date.substring(0,7).compareTo(budgetMonth) >= 0;
	}
	
	public BudgetManager(Context safeContext) {
		context = safeContext;		
		String safeMonth = currentMonth();
		try {
			DatabaseHelperBase dbh = openDatabase();
			budgetMonth = BudgetStore.getBudgetDate(dbh.openWritableDb());
			if ((budgetMonth == null) || (budgetMonth.equals(""))) {
				budgetMonth = safeMonth;
				BudgetStore.setBudgetDate(dbh.openWritableDb(), budgetMonth);
			}
			enabled = true;
			dbh.closeHelper();
			// A current month later than the stored month means the budget period began in an
			// earlier month, so the user is told a reset is due.
			if (safeMonth.compareTo(budgetMonth) > 0) {
				DialogUtils.showMessage(context, R.string.budget_msg_reset);
			}
		} catch(Exception ignore) { 
			enabled = false;
		}
	}
	
	private AccountDatabase openDatabase() {
		return AppSettings.openAccountDb(context);
	}

	public static String currentMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
		Calendar c = Calendar.getInstance();
		return sdf.format(c.getTime());
	}
	
	public String getMonthLabel() {
		if (enabled)
			return String.format(context.getString(R.string.budget_month, budgetMonth.substring(2)));
		else
			return "";
	}
	
	public void addBudgetMenu(Menu menu, int resId) {
		if (!enabled) return;
		// The submenu takes resId, its reset item resId + 1 and its chart item resId + 2;
		// handleMenuClick expects the same base id.
		SubMenu submenu = menu.addSubMenu(Menu.NONE, resId, Menu.NONE,
                context.getString(R.string.budget));
        submenu.add(Menu.NONE, resId + 1, Menu.NONE, 
        		context.getString(R.string.budget_reset));
        submenu.add(Menu.NONE, resId + 2, Menu.NONE, 
        		context.getString(R.string.budget_chart));
	}
	
	public boolean handleMenuClick(int budgetId, int itemId, Runnable onReset) {
		if (!enabled) return false;
		if (itemId == budgetId + 1) {
			resetBudget(onReset);
			return true;
		} else if (itemId == budgetId + 2) {
			// The context is cast to Activity, so this path needs an Activity context.
			BudgetReportView.start((Activity)context, budgetMonth);
			return true;
		} else
			return false;
	}
	
	/**
	 * onReset runs once a confirmed reset has stored the new month.
	 */
	public void resetBudget(final Runnable onReset) {
		final String safeMonth = currentMonth();
		// Refuses a reset when the stored month is later than the current month.
		if (safeMonth.compareTo(budgetMonth) < 0) {
			DialogUtils.showMessage(context, R.string.budget_reset_err);
			return;
		}
		DialogUtils.showConfirm(context, 
				context.getString(R.string.budget_reset_check), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean result = false;
				SQLiteDatabase db = null;
				try {
					db = openDatabase().openWritableDb();
					// Both the budget clearing and the new month are in one transaction; any
					// exception before setTransactionSuccessful rolls both back in endTransaction.
					db.beginTransaction();
					SubTypeDao.resetBudgets(db);
					BudgetStore.setBudgetDate(db, safeMonth);
					db.setTransactionSuccessful();
					result = true;
					// The shared month changes only after both writes succeed; exceptions are
					// swallowed and leave result false.
					budgetMonth = safeMonth;
				} catch (Exception ignore) {
				}
				finally {
					if (db!=null) {
						db.endTransaction();
						db.close();
					}
				}
				DialogUtils.showShortToastResId(context, 
						result ? R.string.process_ok : R.string.process_error);
				// The caller's onReset runs only when the reset was stored.
				if (result) onReset.run();
			}
			
		});
	}

}
