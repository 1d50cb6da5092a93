/*
 * A map-backed key-value store that reads typed values with fixed fallbacks and round-trips its
 * whole map through an Android Bundle. Every typed read goes through getRaw, so getInt, getFloat
 * and getString share one lookup. saveTo and restoreFrom pair up on the same suffix: the key
 * prefix is stored first, then the map under prefix plus suffix.
 */
package app.data;

import android.os.Bundle;
import android.text.Editable;

import java.util.HashMap;

public class DataBean implements DataAccessor {

    /**
     * When true, getString returns null for a missing key instead of an empty string.
     */
    public boolean nullIfMissing = false;
    /**
     * Joined with a suffix to name the Bundle entry that holds the map; restoreFrom may replace it
     * with the saved prefix.
     */
    protected String keyPrefix = "-1";

    public DataBean() {
        this(new HashMap<String, Object>());
    }

    /**
     * The given map is used as is, not copied, and gets "_id" set to -1 here, overwriting any id
     * it held.
     */
    public DataBean(HashMap<String, Object> values) {
        this.values = values;
        this.values.put("_id", -1);
    }


    public static Float parseFloat(Editable v, float defaultVal) {
        return parseFloat(v.toString(), defaultVal);
    }

    /**
     * Trims before parsing; null, blank or malformed text lands in the catch and yields
     * defaultVal, so "abc" with default 0 gives 0.
     */
    public static Float parseFloat(String v, float defaultVal) {
        float vFloat = defaultVal;
        try {
            vFloat = Float.parseFloat(v.trim());
        } catch (Exception ex) {
        }
        return vFloat;
    }

    /**
     * The Editable is turned into text before the try, so only bad content falls back to the
     * default; a null Editable is not covered by the catch.
     */
    public static Integer parseInt(Editable v, int defaultVal) {
        return parseInt(v.toString(), defaultVal);
    }

    public static Integer parseInt(String v, int defaultVal) {
        int vInt = defaultVal;
        try {
            vInt = Integer.parseInt(v.trim());
        } catch (Exception ex) {
        }
        return vInt;
    }


    @Override
    public Integer getInt(String key) {
        // -9999 is what a missing key reads as.
        int out = -9999;
        Object obj = getRaw(key);
        if (obj == null) {
            return out;
        }

        // A Long keeps only its low 32 bits through the int cast; any other value that is not an
        // Integer throws ClassCastException.
        if (obj instanceof Long) {
            out = (int) ((long) ((Long) obj) & 0xFFFFFFFF);
        } else {
            out = (Integer) obj;
        }
        return out;
    }


    private HashMap<String, Object> values;

    @Override
    public HashMap<String, Object> getValues() {
        return values;
    }

    public void saveTo(Bundle outState) {
        saveTo(outState, "");
    }

    @Override
    public void put(String key, Object value) {
        getValues().put(key, value);
    }

    public void setValues(HashMap<String, Object> values) {
        this.values = values;
    }


    public boolean restoreFrom(Bundle savedInstanceState, String suffix) {

        // A saved prefix replaces the current one, so the lookup below uses the name that saveTo
        // wrote.
        if (savedInstanceState.containsKey("beanKey" + suffix)) {
            keyPrefix = savedInstanceState.
                    getString("beanKey" + suffix);
        }

        String fullKey = keyPrefix + suffix;

        // Returns false and leaves values untouched when nothing was saved under that name.
        if (savedInstanceState.containsKey(fullKey)) {
            this.setValues((HashMap<String, Object>)
                    savedInstanceState.
                            getSerializable(fullKey));
            return true;
        }

        return false;
    }


    @Override
    public Float getFloat(String key) {
        float out = -9999f;
        Object obj = getRaw(key);
        if (obj == null) {
            return out;
        }

        // Only a Float passes this cast; an Integer stored under the key throws
        // ClassCastException.
        out = (Float) obj;
        return out;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * Example: prefix "-1" and suffix "A" write "beanKeyA" = "-1" and the map under "-1A". The
     * map's values must be serializable once the Bundle is written out.
     */
    public void saveTo(Bundle outState, String suffix) {
        outState.putString("beanKey" + suffix, this.getKeyPrefix());
        outState.putSerializable(keyPrefix + suffix, getValues());
    }

    @Override
    public String getString(String key) {
        Object object = getRaw(key);
        if (object == null) {
            return nullIfMissing ? null : "";
        }
        // Present values come back as their toString, trimmed, so 42 reads as "42".
        return object.toString().trim();
    }

    public Object getRaw(String key) {
        return getValues().get(key);
    }
}
