/*
 * Static SQLite helpers for the itemtype table: cursor queries by type and state, title checks,
 * loading ItemType objects from a cursor, and insert, update and delete. saveType chooses insert
 * or update from the sign of _id. deleteType refuses while SubTypeDao reports subtypes for the
 * row. The write helpers return false instead of throwing.
 */
package app.voucher;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

public class TypeDao {
    public static Cursor queryByType(SQLiteDatabase db, int typeId) {
        // A state of -1 means no state filter.
        return queryByTypeAndState(db, typeId, -1);
    }

    public static Cursor queryByTypeAndState(SQLiteDatabase db, int typeId, int state) {
        String sqlWhere = " where typeid=" + typeId;
        // Only states of 0 and up are filtered, and both ints are written straight into the SQL
        // text.
        if (state > -1)
            sqlWhere += " and state=" + state;
        return queryWhere(db, sqlWhere);
    }

    /**
     * where must start with a space or be empty. Results are ordered by typeid, state and title,
     * and null is returned if the query throws. The returned cursor is left open for the caller.
     */
    public static Cursor queryWhere(SQLiteDatabase db, String where) {
        try {
            String sql = " select * from itemtype" + where;
            sql += " order by typeid,state,title";
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the title may be saved. Otherwise it returns a short message for display:
     * the title is empty, the title is already used by another row, or the check itself failed.
     */
    public static String validateTitle(SQLiteDatabase db, DataAccessor type) {
        Boolean isNew;
        Cursor c = null;
        try {
            if (type.getString("title").equals(""))
                return "名稱輸入資料";
            isNew = type.getInt("_id") < 0;
            String sql = " select _id from itemtype";
            sql += " where title=?";
            // For a saved row its own _id is excluded, so keeping the same title during an edit is
            // not a clash.
            if (!isNew)
                sql += SqlBuilder.andNotEquals("and", "_id", type);
            c = db.rawQuery(sql, new String[]{type.getString("title")});
            if (c != null && c.getCount() > 0) {
                c.close();
                return "名稱已存在";
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            return "檢查異常";
        }

        if (c != null) {
            c.close();
        }
        return null;
    }

    public static String getDisplayTitle(ItemType type) {
        if (type == null) return "";
        String title = type.getString("title");
        // An empty main title stays empty even when a subtype exists. Otherwise the main and sub
        // titles are joined with "-", so "Food" and "Lunch" give "Food-Lunch".
        if (title.length() > 0 && type.getSubType() != null)
            title += "-" + type.getSubType().getString("title");
        return title;
    }

    /**
     * Appends to items without clearing it and leaves the cursor open. Returns true for a null or
     * empty cursor, and false if a column read or a number parse fails; rows already read stay in
     * the list.
     */
    public static boolean loadItems(List<ItemType> items, Cursor c) {
        try {
            if (c != null && c.getCount() > 0) {
                // Rewinds the cursor so the loop starts at the first row wherever the cursor was
                // left.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    ItemType item = new ItemType();
                    item.getValues().put("_id", Integer.parseInt(SqlBuilder.getStringColumn(c, "_id")));
                    item.getValues().put("typeid", Integer.parseInt(SqlBuilder.getStringColumn(c, "typeid")));
                    item.getValues().put("state", Integer.parseInt(SqlBuilder.getStringColumn(c, "state")));
                    item.getValues().put("title", SqlBuilder.getStringColumn(c, "title"));
                    item.getValues().put("ps", SqlBuilder.getStringColumn(c, "ps"));
                    items.add(item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteType(SQLiteDatabase db, DataAccessor type) {
        try {
            // A type that still has subtypes is not deleted, and this returns false just as a
            // failure does.
            if (SubTypeDao.hasSubTypes(db, type.getInt("_id")))
                return false;

            String sql = " delete from itemtype";
            sql += SqlBuilder.andIntValue("where", "_id", type);
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean insertType(SQLiteDatabase db, DataAccessor type) {
        try {
            String sql = " insert into itemtype";
            sql += String.format("(%1$s,%2$s,%3$s,%4$s)values(",
                    "typeid", "state", "title", "ps");
            sql += SqlBuilder.intValueOf("typeid", type);
            sql += SqlBuilder.commaValueOf("state", type);
            // title and ps are bound as parameters, while typeid and state are written in by
            // SqlBuilder.
            sql += ",?,?";
            sql += ")";
            db.execSQL(sql, new Object[]{type.getString("title"), type.getString("ps")});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean saveType(SQLiteDatabase db, DataAccessor type) {
        if (type.getInt("_id") < 0)
            return insertType(db, type);
        else
            return updateType(db, type);
    }

    public static boolean updateType(SQLiteDatabase db, DataAccessor type) {
        try {
            String sql = " update itemtype set ";
            sql += SqlBuilder.keyEqualsIntValue("typeid", type);
            sql += SqlBuilder.commaQuotedEquals("state", type);
            sql += ",title=?,ps=?";
            sql += SqlBuilder.andIntValue("where", "_id", type);
            db.execSQL(sql, new Object[]{type.getString("title"), type.getString("ps")});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
