/*
 * Reads and writes rows of the itemtypesub table, the sub-types that hang under an itemtype row
 * through pid, each with a title, note, state, balance and budget. Query methods return raw
 * cursors, which readSubTypes turns into SubType beans. Write methods build SQL text with integers
 * inlined and bind only title and note as parameters. Most methods catch exceptions and report
 * them as null or false, but adjustBalance and adjustBudget let SQL errors reach the caller. The
 * budget statements touch only rows with a balance above zero, and queryWithTypeTitle and
 * resetBudgets also require a parent with typeid 0.
 */
package app.voucher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class SubTypeDao
{

    /**
     * Joins each sub-type to a parent itemtype row that has typeid 0, keeping rows with a positive
     * balance. The column named title joins the sub and parent titles with a dash, so sub "Lunch"
     * under "Food" yields "Lunch-Food". Returns null if the query throws.
     */
    static public Cursor queryWithTypeTitle(SQLiteDatabase db)
    {
        try
        {
            String sql = " select A.balance,A.budget ,A.title||'-'||B.title title from itemtypesub A"
                    + String.format(" inner join %1$s B on(B.%2$s=A.pId and B.%3$s=%4$d)", "itemtype",
                                    "_id", "typeid", 0) + " and A.balance>0";

            return db.rawQuery(sql, null);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    static public Cursor queryByPid(SQLiteDatabase db, int pid)
    {
        return queryWhere(db, SqlBuilder.andIntEquals("where", "pid", pid));
    }


    /**
     * The where text is pasted straight after the table name, so it must start with its own space
     * and keyword, or be empty to select every row. Results are always sorted by pid, then state,
     * then sortinx.
     */
    static public Cursor queryWhere(SQLiteDatabase db, String where)
    {
        try
        {
            String sql = " select *"
                    + " from itemtypesub"
                    + where;

            return db.rawQuery(sql + " order by pid,state,sortinx", null);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Returns a message to show the user, or null when the title passes. An empty title gives the
     * first message. Any exception while reading or comparing the title, such as a null value
     * making equals throw, gives the second.
     */
    public static String validateTitle(SQLiteDatabase db, DataAccessor data)
    {
        try
        {
            String title = data.getString("title");
            if (title.equals(""))
            {
                return "\u540d\u7a31\u8f38\u5165\u8cc7\u6599";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "\u6aa2\u67e5\u7570\u5e38";
        }
        // all passed
        return null;
    }

    public static boolean adjustBalance(SQLiteDatabase db, int itsId, int changeOfSum)
    {
        // changeOfSum is wrapped in parentheses so a negative value stays valid SQL: -50 gives
        // "balance = Balance + (-50)". There is no try block, so a failing statement throws to the
        // caller; otherwise the result is always true.
        db.execSQL(" update itemtypesub"
                        + " set " + String.format(" balance = Balance + (%1$d)", changeOfSum)
                        + SqlBuilder.andIntEquals("where", "_id", itsId)
        );
        return true;
    }

    /**
     * Appends one SubType per row and does not close the cursor, which stays with the caller. A
     * null or empty cursor adds nothing and still returns true.
     */
    public static boolean readSubTypes(List<SubType> list, Cursor cursor)
    {
        try
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                // Rewinds to before the first row so the loop reads every row, even if the cursor
                // was moved earlier.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    SubType item = new SubType();
                    // Integer columns are read as strings and parsed. A null or non-numeric value
                    // throws, so the method returns false and the rows already read stay in the
                    // list.
                    item.getValues().put("_id", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")));
                    item.getValues().put("pid", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "pid")));
                    item.getValues().put("state", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "state")));
                    item.getValues().put("title", SqlBuilder.getStringColumn(cursor, "title"));
                    item.getValues().put("note", SqlBuilder.getStringColumn(cursor, "note"));

                    item.getValues().put("balance", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "balance")));
                    item.getValues().put("budget", Integer.parseInt(SqlBuilder.getStringColumn(cursor, "budget")));
                    list.add(item);
                }
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static boolean resetBudgets(SQLiteDatabase db)
    {
        try
        {
            // Sets the budget to zero for every positive-balance sub-type whose parent itemtype
            // has typeid 0.
            String sql = " update itemtypesub"
                    + " set budget = 0"
                    + " where balance>0"
                    + String.format(" and pid in (select %1$s from %2$s where %3$s=%4$d)"
                    , "_id", "itemtype", "typeid", 0);
            db.execSQL(sql);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Reports whether any sub-type has the given pid. If the query throws, the answer is true, the
     * same as when children exist.
     */
    public static boolean hasSubTypes(SQLiteDatabase db, int pid)
    {
        try
        {
            String sql = " select _id from itemtypesub"
                    + SqlBuilder.andIntEquals("where", "pid", pid);
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            if (cursor != null)
                cursor.close();
        }
        catch (Exception e)
        {
            return true;
        }

        return false;
    }


    public static boolean adjustBudget(SQLiteDatabase db, int itsId, int changeOfSum)
    {
        // Adds changeOfSum to the budget only when the row's balance is above zero. Otherwise no
        // row changes, but true is still returned. Errors from execSQL reach the caller.
        db.execSQL(" update itemtypesub"
                        + " set " + String.format(" budget = budget + (%1$d)", changeOfSum)
                        + SqlBuilder.andIntEquals("where", "_id", itsId)
                        + " and balance>0"
        );
        return true;
    }


    static public boolean deleteSubType(SQLiteDatabase db, DataAccessor type)
    {
        try
        {
            // Two cases return false before any delete runs: an _id of 0, and a sub-type that
            // VoucherDao.existsForSubItem reports as in use.
            if (type.getInt("_id") == 0)
                return false;
            if (VoucherDao.existsForSubItem(db, type.getInt("_id")))
            {
                return false;
            }

            db.execSQL(" delete from itemtypesub"
                            + SqlBuilder.andIntValue("where", "_id", type)
            );
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }


    static public boolean insertSubType(SQLiteDatabase db, DataAccessor data)
    {
        try
        {
            // pid, state and balance go in through SqlBuilder helpers, while title and note are
            // bound to the two ? placeholders in that order. budget and _id are not given here.
            db.execSQL(" insert into itemtypesub"
                            + String.format("(%1$s,%2$s,%3$s,%4$s,%5$s)values("
                    , "pid"
                    , "state"
                    , "title"
                    , "note"
                    , "balance"
            )

                            + SqlBuilder.intValueOf("pid", data)

                            + SqlBuilder.commaValueOf("state", data)
                            + ",?,?"
                            + SqlBuilder.commaValueOf("balance", data)
                            + ")"
                    , new Object[]{data.getString("title"), data.getString("note")}
            );
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static boolean saveSubType(SQLiteDatabase db, DataAccessor data)
    {
        // A negative _id marks a row that is not stored yet, so it is inserted; an _id of 0 or
        // more goes to update.
        if (data.getInt("_id") < 0)
        {
            return insertSubType(db, data);
        }
        return updateSubType(db, data);
    }

    public static boolean updateSubType(SQLiteDatabase db, DataAccessor data)
    {
        try
        {
            // Rewrites pid, state, title, note and balance of the row whose _id matches, and
            // leaves budget untouched. title and note bind to the placeholders in the order
            // written.
            db.execSQL(" update itemtypesub"
                            + " set " + SqlBuilder.keyEqualsIntValue("pid", data)
                            + SqlBuilder.commaQuotedEquals("state", data)
                            + ",title=?"
                            + ",note=?"
                            + SqlBuilder.commaQuotedEquals("balance", data)
                            + SqlBuilder.andIntValue("where", "_id", data)
                    , new Object[]{data.getString("title"), data.getString("note")}
            );
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
}
