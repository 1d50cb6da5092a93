/*
 * Builds SQL text by string formatting: statement heads for select, update and delete, and clause
 * pieces shaped " prefix column=value" that callers join themselves. Values come either as
 * arguments or from a DataAccessor read under the same column name, so a missing int renders as
 * -9999 and a missing string as ''. Text values pass through quote or likeQuote, which double
 * single quotes, while numbers are written unquoted. Each comma variant calls its "and" variant
 * with "," as the prefix.
 */
package app.data;

import android.database.Cursor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SqlBuilder {

    /**
     * Public and not final, so changing it alters every float that andFloatEquals formats.
     */
    public static String DECIMAL_PATTERN = "#.##";

    /**
     * Unlike DataBean.parseInt this does not trim, so " 5" gives defaultValue.
     */
    public static int parseIntOr(String v, int defaultValue) {
        int vInt = defaultValue;
        try {
            vInt = Integer.parseInt(v);
        } catch (Exception ex) {
        }
        return vInt;
    }

    public static String getStringColumn(Cursor cur, String colName) {
        // The column name is lowercased before the index lookup.
        return cur.getString(cur.getColumnIndex(colName.toLowerCase()));
    }

    public static String deleteSql(String tableName) {
        // Statement heads carry a space on each side so clause pieces can be appended directly.
        return String.format(" delete from %1$s ", tableName);
    }

    public static String floatClause(String colName, float value) {
        // Though it takes no prefix, the result starts with a comma, e.g. ", price=2.5".
        return andFloatEquals(",", colName, value);
    }

    public static String intValueOf(String colName, DataAccessor values) {
        return String.valueOf(values.getInt(colName));
    }

    public static String andFloatEquals(String prefix, String colName, float value) {
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 3.14159f gives
        // "3.14", 2.5f gives "2.5" and 2.0f gives "2". The point is always '.', whatever the locale.
        DecimalFormat df = new DecimalFormat(DECIMAL_PATTERN, DecimalFormatSymbols.getInstance(Locale.US));
        String valueStr = df.format(value);
        return String.format(" %1$s %2$s=%3$s", prefix, colName, valueStr);
    }

    public static String andIntEquals(String prefix, String colName, int value) {
        // andIntEquals("and", "id", 5) gives " and id=5".
        return String.format(" %1$s %2$s=%3$d", prefix, colName, value);
    }

    public static String andValueOf(String prefix, String colName, DataAccessor values) {
        // Writes only the value, not the column: with qty at 42, commaValueOf gives " , 42"; a
        // missing key gives -9999.
        return String.format(" %1$s %2$s", prefix, values.getInt(colName));
    }

    public static String selectSql(String tableName) {
        return String.format(" select * from %1$s ", tableName);
    }

    public static String keyEqualsInt(String key, int intValue) {
        // No leading space, unlike the other pieces: keyEqualsInt("id", 7) is "id=7".
        return "" + key + "=" + intValue;
    }

    public static String commaValueOf(String colName, DataAccessor values) {
        return andValueOf(",", colName, values);
    }

    public static String andQuotedValue(String prefix, String colName, DataAccessor values) {
        // Value only, quoted: a name of O'Brien with prefix "," gives " , 'O''Brien'".
        return String.format(" %1$s %2$s", prefix, quote(values.getString(colName)));
    }

    public static String updateSql(String tableName) {
        // The text ends after "set", so the first assignment appended needs a prefix other than a
        // comma, such as an empty string.
        return String.format(" update %1$s set ", tableName);
    }


    public static String quotedValue(String colName, DataAccessor values) {
        return quote(values.getString(colName));
    }

    public static String andFloatValue(String prefix, String colName, DataAccessor values) {
        // getFloat returns -9999 for a missing key, giving "col=-9999".
        return andFloatEquals(prefix, colName, values.getFloat(colName));
    }

    public static String quote(String value) {
        // Single quotes are doubled, so O'Brien becomes 'O''Brien'. A null value, as getString
        // returns when nullIfMissing is set, throws NullPointerException.
        return "'" + value.replaceAll("'", "''") + "'";
    }


    public static String commaQuotedValue(String colName, DataAccessor values) {
        return andQuotedValue(",", colName, values);
    }

    public static String andIntValue(String prefix, String colName, DataAccessor values) {
        return andIntEquals(prefix, colName, values.getInt(colName));
    }

    public static String likeQuote(String value) {
        // Wraps the value in percent signs for LIKE: ab becomes '%ab%'.
        return "'%" + value.replaceAll("'", "''") + "%'";
    }

    public static String commaFloatValue(String colName, DataAccessor values) {
        return andFloatValue(",", colName, values);
    }

    public static String andNotEquals(String prefix, String colName, DataAccessor values) {
        // Compares the int value: with qty at 3 and prefix "and" the text is " and qty!=3".
        return String.format(" %1$s %2$s!=%3$s", prefix, colName, values.getInt(colName));
    }

    public static String keyEqualsIntValue(String key, DataAccessor values) {
        return keyEqualsInt(key, values.getInt(key));
    }

    public static String andQuotedEquals(String prefix, String colName, DataAccessor values) {
        // With name Ann and prefix "where" this gives " where name='Ann'".
        return String.format(" %1$s %2$s=%3$s", prefix, colName, quote(values.getString(colName)));
    }

    public static String commaIntValue(String colName, DataAccessor values) {
        return andIntValue(",", colName, values);
    }

    public static String keyEqualsQuoted(String key, DataAccessor values) {
        // Like andQuotedEquals without a prefix or leading space: "name='Ann'".
        return "" + key + "=" + quote(values.getString(key));
    }

    public static String commaQuotedEquals(String colName, DataAccessor values) {
        return andQuotedEquals(",", colName, values);
    }
}
