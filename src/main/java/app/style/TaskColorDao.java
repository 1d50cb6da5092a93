package app.style;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.DataAccessor;
import app.data.SqlBuilder;

/**
 * Static SQLite access for the taskcolor table: listing, reading rows into beans, validating,
 * inserting, updating and deleting. An _id below zero marks a style not yet stored, which decides
 * both save's branch and whether validate excludes the style's own row. Most failures come back as
 * null, false or a message string rather than as exceptions.
 */
public class TaskColorDao {
    /**
     * Rows are ordered by name; the method returns null if the query throws.
     */
    public static Cursor queryAll(SQLiteDatabase db) {
        try {
            return db.rawQuery(
                    " select * from taskcolor order by tasktype",
                    null
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the style may be saved; otherwise it returns a user-facing message for a
     * missing name, a duplicate name, or a failed check.
     */
    public static String validate(SQLiteDatabase db, DataAccessor taskColor) {

        Cursor cursor = null;

        try {
            if(taskColor.getString("tasktype").equals(""))
                return "名稱須輸入資料";

            boolean isNew = taskColor.getInt("_id") < 0;

            String sql = " select _id from taskcolor" +
                    SqlBuilder.andQuotedEquals("where", "tasktype", taskColor);

            // An existing style would otherwise clash with its own row, so its id is excluded; a
            // new style has no row to exclude.
            sql += !isNew ? SqlBuilder.andNotEquals("and", "_id", taskColor) : "";

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return "名稱已存在";
            }
        } catch (Exception e) {
            if(cursor != null)
                cursor.close();
            return "檢查異常";
        }

        if(cursor != null)
            cursor.close();

        return null;
    }

    public static boolean readAll(List<TaskColor> taskColors, Cursor cursor) {
        try {
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);

                while(cursor.moveToNext()) {
                    // A non-numeric id or color stops reading and returns false, keeping the
                    // styles already added.
                    taskColors.add(new TaskColor(Integer.parseInt(SqlBuilder.getStringColumn(cursor, "_id")),
                            SqlBuilder.getStringColumn(cursor, "tasktype"),
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "fcolor")),
                            Integer.parseInt(SqlBuilder.getStringColumn(cursor, "bcolor"))));
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean delete(SQLiteDatabase db, DataAccessor taskColor) {
        Boolean success = false;

        // Clearing the style from tasks and deleting the row run in one transaction.
        // endTransaction commits only if setTransactionSuccessful was reached, so a failure in
        // either statement rolls both back.
        db.beginTransaction();
        try {
            TaskDb.clearStyle(db, taskColor.getInt("_id"));

            db.execSQL(" delete from taskcolor" +
                    SqlBuilder.andIntValue("where", "_id", taskColor));

            db.setTransactionSuccessful();

            success = true;
        } catch(Exception e) {
        }

        db.endTransaction();

        return success;
    }

    public static boolean insert(SQLiteDatabase db, DataAccessor taskColor) {
        try {
            ContentValues cv = new ContentValues();

            // No _id is put, so the database assigns one, and the bean keeps its negative id.
            cv.put("tasktype", (String)taskColor.getValues().get("tasktype"));
            cv.put("bcolor", (Integer)taskColor.getValues().get("bcolor"));
            cv.put("fcolor", (Integer)taskColor.getValues().get("fcolor"));

            db.insert("taskcolor", null, cv);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean save(SQLiteDatabase db, DataAccessor taskColor) {
        // A negative id inserts a new row; zero and above update the row with that id.
        if(taskColor.getInt("_id") < 0)
            return insert(db, taskColor);
        else
            return update(db, taskColor);
    }

    public static boolean update(SQLiteDatabase db, DataAccessor taskColor) {
        try {
            db.execSQL(" update taskcolor set " +
                    SqlBuilder.keyEqualsQuoted("tasktype", taskColor) +
                    SqlBuilder.commaQuotedEquals("fcolor", taskColor) +
                    SqlBuilder.commaQuotedEquals("bcolor", taskColor) +
                    SqlBuilder.andIntValue("where", "_id", taskColor)
            );

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
