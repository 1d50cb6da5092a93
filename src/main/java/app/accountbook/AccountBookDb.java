/*
 * Reads and writes the accountbook table with SQL strings built by hand. It lists rows into
 * AccountBook objects, validates, saves and deletes books, sets a salted encrypted password and
 * stores monthly totals. Most methods catch every exception and report failure as a null cursor, a
 * false result or a message string instead of throwing. recalcTotals links two databases: it sums
 * this month's vouchers from the account database and writes the result into the accountbook row
 * of the scheduler database.
 */
package app.accountbook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DataAccessor;
import app.data.SqlBuilder;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.util.DesCipher;
import app.voucher.Voucher;
import app.voucher.VoucherDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AccountBookDb {
    /**
     * Returns every row ordered by _id, or null if the query throws; the caller must close the
     * cursor.
     */
    public static Cursor queryAll(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String sql = " select * from accountbook order by _id";
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            return null;
        }
        return cursor;
    }

    /**
     * Returns null when the title is non-empty and unused, else a message for the user. An _id of
     * -1 means a new book and excludes no row, while an existing book excludes its own row, so
     * saving it unchanged is not flagged.
     */
    public static String checkDuplicate(SQLiteDatabase db, DataAccessor account) {
        Cursor cursor = null;
        String sql = "";
        try {
            if (account.getString("title").equals("")) return "帳本名稱需輸入資料";
            Boolean newAccount = (account.getInt("_id") == -1);
            sql = " select _id from accountbook";
            sql += SqlBuilder.andQuotedEquals("where", "title", account);
            if (!newAccount) sql += SqlBuilder.andNotEquals("and", "_id", account);
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return "帳本已存在";
                }
            }
        } catch (Exception ex) {
            if (cursor != null) cursor.close();
            return "檢查異常";
        }
        if (cursor != null) cursor.close();
        return null;
    }

    /**
     * Sums this month's vouchers with sign 1 for income and -1 for pay, using the same month
     * clause and the voucher vq whose itid and itsid are -1. It then stores both totals with today
     * as lastday in the row of AppSettings.accountId. Exceptions are swallowed, so callers get no
     * signal of failure.
     */
    public static void recalcTotals(Context ctx) {
        try {
            Integer incomesum;
            Integer paysum;
            Calendar curCal = DateUtil.now();
            Voucher vq = new Voucher(0);
            vq.put("itid", -1);
            vq.put("itsid", -1);
            String condition = VoucherDao.monthRangeClause(curCal);
            DatabaseHelperBase accountDb = AppSettings.openAccountDb(ctx);
            incomesum = VoucherDao.sumAmount(accountDb.openWritableDb(), condition, 1, vq);
            paysum = VoucherDao.sumAmount(accountDb.openWritableDb(), condition, -1, vq);
            accountDb.closeHelper();
            DatabaseHelperBase schedDb = new SchedulerDatabase(ctx);
            updateTotals(schedDb.openWritableDb(), AppSettings.accountId,
                    DateUtil.formatDay(curCal), incomesum, paysum);
            schedDb.closeHelper();
        } catch (Exception ex) {
        }
    }

    /**
     * Overwrites lastday, income and pay of one row; for example income 1200 and accountId 3
     * produce ",income=1200" and " where _id=3".
     */
    public static boolean updateTotals(SQLiteDatabase db, int accountId, String time, int income, int pay) {
        try {
            String sql = " update accountbook set";
            sql += String.format(" %1$s='%2$s'", "lastday", time);
            sql += String.format(" ,%1$s=%2$d", "income", income);
            sql += String.format(" ,%1$s=%2$d", "pay", pay);
            sql += String.format(" where %1$s=%2$d", "_id", accountId);
            db.execSQL(sql);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * A blank or whitespace-only passwd stores empty passwd and passwd1, which removes protection;
     * otherwise passwd holds the cipher output of the password plus the salt. The in-memory
     * account is changed only after the SQL runs, so it matches the row.
     */
    public static boolean changePassword(SQLiteDatabase db, DataAccessor account, String passwd) {
        try {
            String salt = "";
            String encrypted = "";
            if (passwd.trim().length() > 0) {
                DesCipher cipher = new DesCipher();
                cipher.initEncryptCipher();
                // salt derived from the current time
                salt = cipher.encrypt(new SimpleDateFormat("ssmmkk").format(
                        Calendar.getInstance().getTime()) + new SimpleDateFormat("mmss").format(
                        Calendar.getInstance().getTime()));

                // The salt is stored as passwd1, so checking a password must append that stored
                // value rather than rebuild it from the clock.
                encrypted = cipher.encrypt(passwd + salt);
            }
            String sql = " update accountbook set ";
            sql += String.format(" %1$s='%2$s'", "passwd", encrypted);
            sql += String.format(",%1$s='%2$s'", "passwd1", salt);
            sql += SqlBuilder.andIntValue("where", "_id", account);
            db.execSQL(sql);
            account.put("passwd", encrypted);
            account.put("passwd1", salt);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Appends to model without clearing it, and moveToPosition(-1) rewinds so a cursor that has
     * already moved is read from its first row. A null or empty cursor adds nothing and returns
     * true. An _id, accountmode, income or pay that Integer.parseInt rejects stops reading and
     * returns false, and rows already added are kept.
     */
    public static boolean readAccounts(List<AccountBook> model, Cursor cursor) {
        try {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    AccountBook item = new AccountBook();
                    item.put("_id", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")));
                    item.put("title", SqlBuilder.getStringColumn(cursor, "title"));
                    item.put("accountmode", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "accountmode")));
                    item.put("passwd", SqlBuilder.getStringColumn(cursor, "passwd"));
                    item.put("passwd1", SqlBuilder.getStringColumn(cursor, "passwd1"));
                    item.put("ps", SqlBuilder.getStringColumn(cursor, "ps"));
                    item.put("income", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "income")));
                    item.put("pay", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "pay")));
                    item.put("lastday", SqlBuilder.getStringColumn(cursor, "lastday"));
                    model.add(item);
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static boolean deleteAccount(SQLiteDatabase db, DataAccessor account) {
        try {
            String sql = " delete from accountbook";
            sql += SqlBuilder.andIntValue("where", "_id", account);
            db.execSQL(sql);
        } catch (java.lang.Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * The database assigns _id; only title, accountmode and ps are written, so this insert does
     * not set the password, totals or lastday.
     */
    public static boolean insertAccount(SQLiteDatabase db, DataAccessor account) {
        try {
            String sql = " insert into accountbook";
            sql += String.format("(%1$s,%2$s,%3$s)values(", "title", "accountmode", "ps");
            sql += SqlBuilder.quotedValue("title", account);
            sql += SqlBuilder.commaValueOf("accountmode", account);
            sql += SqlBuilder.commaQuotedValue("ps", account);
            sql += ")";
            db.execSQL(sql);
        } catch (java.lang.Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Any negative _id, such as the -1 of a new book, inserts; zero or more updates the row with
     * that _id.
     */
    public static boolean saveAccount(SQLiteDatabase db, DataAccessor account) {
        if (account.getInt("_id") < 0) {
            return insertAccount(db, account);
        } else {
            return updateAccount(db, account);
        }
    }

    public static boolean updateAccount(SQLiteDatabase db, DataAccessor account) {
        try {
            String sql = " update accountbook set ";
            sql += SqlBuilder.keyEqualsQuoted("title", account);
            sql += SqlBuilder.commaQuotedEquals("accountmode", account);
            sql += SqlBuilder.commaQuotedEquals("ps", account);
            sql += SqlBuilder.andIntValue("where", "_id", account);
            db.execSQL(sql);
        } catch (java.lang.Exception ex) {
            return false;
        }
        return true;
    }
}
