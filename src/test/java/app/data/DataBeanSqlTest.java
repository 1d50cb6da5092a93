/*
 * Checks DataBean's defaults for missing keys, its trimming and its Bundle round trip, and the SQL
 * text that SqlBuilder builds from bean values. Robolectric supplies the Android Bundle. The
 * locale test changes the JVM-wide default and restores it in finally, so later tests keep their
 * own locale.
 */
package app.data;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataBeanSqlTest {

    @Test
    public void beanReadsMissingAndLongValues() {
        DataBean bean = new DataBean();
        // A missing key reads as -9999 from getInt and as an empty string from getString, until
        // nullIfMissing is set; after that getString gives null.
        assertEquals(-9999, (int) bean.getInt("qty"));
        assertEquals("", bean.getString("name"));
        bean.nullIfMissing = true;
        assertNull(bean.getString("name"));
        // A long is still read back through getInt, and spaces around a stored string are dropped
        // on read, so "  tea " comes back as "tea".
        bean.put("qty", 12L);
        bean.put("name", "  tea ");
        assertEquals(12, (int) bean.getInt("qty"));
        assertEquals("tea", bean.getString("name"));
    }

    @Test
    public void beanSurvivesBundleUnderItsSuffix() {
        DataBean bean = new DataBean();
        bean.put("name", "tea");
        Bundle b = new Bundle();
        // The values are stored under suffix "A", so restoring with "B" returns false and "A"
        // returns true.
        bean.saveTo(b, "A");
        DataBean other = new DataBean();
        assertFalse(other.restoreFrom(b, "B"));
        assertTrue(other.restoreFrom(b, "A"));
        assertEquals("tea", other.getString("name"));
    }

    @Test
    public void sqlFragmentsQuoteAndJoin() {
        DataBean bean = new DataBean();
        bean.put("name", "O'Brien");
        bean.put("qty", 3);
        bean.put("fat", 2.5f);
        assertEquals(" update voucher set ", SqlBuilder.updateSql("voucher"));
        // Single quotes are doubled, so O'Brien becomes 'O''Brien'. The comma helpers put " , " in
        // front of the text; floatClause keeps two decimals, so 3.14159 gives 3.14.
        assertEquals("name='O''Brien'", SqlBuilder.keyEqualsQuoted("name", bean));
        assertEquals(" , name='O''Brien'", SqlBuilder.commaQuotedEquals("name", bean));
        assertEquals(" , 'O''Brien'", SqlBuilder.commaQuotedValue("name", bean));
        assertEquals(" , 3", SqlBuilder.commaValueOf("qty", bean));
        assertEquals(" , qty=3", SqlBuilder.commaIntValue("qty", bean));
        assertEquals(" , fat=2.5", SqlBuilder.commaFloatValue("fat", bean));
        assertEquals(" , w=3.14", SqlBuilder.floatClause("w", 3.14159f));
        assertEquals("'%a''b%'", SqlBuilder.likeQuote("a'b"));
    }

    @Test
    public void floatKeepsItsPointWhereTheLocaleUsesAComma() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals(" , w=3.14", SqlBuilder.floatClause("w", 3.14159f));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
