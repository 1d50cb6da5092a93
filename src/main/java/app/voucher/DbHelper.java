package app.voucher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.schedule.AppSettings;

/**
 * Lookup tables of the open account book (AppSettings.accountId), each loaded through the DAOs.
 * itemtype.typeid 0 holds the categories, 1 the places and 2 the accounts. With no book open
 * every list stays empty.
 */
public class DbHelper {
	private Context context;
	public List<ItemType> itemTypes = new ArrayList<ItemType>();
	public List<SubType> subTypes = new ArrayList<SubType>();
	public List<SubType> places = new ArrayList<SubType>();
	public List<ItemType> accounts = new ArrayList<ItemType>();
	public List<ItemType> incomeTypes = new ArrayList<ItemType>();
	public List<ItemType> expenseTypes = new ArrayList<ItemType>();
	public List<SubType> budgets = new ArrayList<SubType>();
	public List<SubType> assets = new ArrayList<SubType>();
	public List<Voucher> transfers = new ArrayList<Voucher>();
	public ThemeSettings settings;

	public DbHelper(Context context) {
		this.context = context;
	}

	private void loadTypes(List<ItemType> list, String where) {
		list.clear();
		AccountDatabase dh = AppSettings.openAccountDb(context);
		if (dh == null) return;
		android.database.Cursor c = TypeDao.queryWhere(dh.openWritableDb(), where);
		TypeDao.loadItems(list, c);
		if (c != null) c.close();
		dh.closeHelper();
	}

	private void loadSubs(List<SubType> list, String where) {
		list.clear();
		AccountDatabase dh = AppSettings.openAccountDb(context);
		if (dh == null) return;
		android.database.Cursor c = SubTypeDao.queryWhere(dh.openWritableDb(), where);
		SubTypeDao.readSubTypes(list, c);
		if (c != null) c.close();
		dh.closeHelper();
	}

	public void loadItemTypes() {
		loadTypes(itemTypes, " where typeid=0");
	}

	public void loadSubTypes() {
		loadSubs(subTypes, " where pid in (select _id from itemtype where typeid=0)");
	}

	public void loadPlaces() {
		loadSubs(places, " where pid in (select _id from itemtype where typeid=1)");
	}

	public void loadAccounts() {
		loadTypes(accounts, " where typeid=2");
	}

	/** Categories used by income vouchers (dc 1). */
	public void loadIncomeTypes() {
		loadTypes(incomeTypes, " where typeid=0 and _id in (select itid from voucher where dc=1)");
	}

	/** Categories used by expense vouchers (dc -1). */
	public void loadExpenseTypes() {
		loadTypes(expenseTypes, " where typeid=0 and _id in (select itid from voucher where dc=-1)");
	}

	/** Categories with a budget limit, the same rows as SubTypeDao.resetBudgets. */
	public void loadBudgets() {
		loadSubs(budgets, " where balance>0 and pid in (select _id from itemtype where typeid=0)");
	}

	/** The accounts (wallets) with their balances. */
	public void loadAssets() {
		loadSubs(assets, " where pid in (select _id from itemtype where typeid=2)");
	}

	/** Vouchers that move money to a second account. */
	public void loadTransfers() {
		transfers.clear();
		AccountDatabase dh = AppSettings.openAccountDb(context);
		if (dh == null) return;
		SQLiteDatabase db = dh.openWritableDb();
		android.database.Cursor c = VoucherDao.queryVouchers(db, " where A.aid2>-1", null);
		VoucherDao.readVouchers(transfers, c);
		if (c != null) c.close();
		dh.closeHelper();
	}

	public void loadSettings() {
		settings = new ThemeSettings(context);
	}
}
