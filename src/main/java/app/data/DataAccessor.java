/*
 * Typed read and write access to a string-keyed store of values, plus the backing map itself.
 */
package app.data;

import java.util.HashMap;

public interface DataAccessor {
    Integer getInt(String key);

    Float getFloat(String key);

    HashMap<String, Object> getValues();

    String getString(String key);

    void put(String key, Object object);
}
