package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's DynamicRealmObject: an object of a DynamicRealm whose fields are read and
 * written by name.
 */
public final class DynamicRealmObject {
    final String className;
    final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject(String className) {
        this.className = className;
    }

    /**
     * A field name the class lacks reads null here (getList adds an empty list); Realm throws
     * instead.
     */
    public String getString(String fieldName) {
        return (String) values.get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public List<DynamicRealmObject> getList(String fieldName) {
        return (List<DynamicRealmObject>) values.computeIfAbsent(fieldName, name -> new ArrayList<DynamicRealmObject>());
    }

    public void set(String fieldName, Object value) {
        values.put(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        values.put(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        values.put(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        values.put(fieldName, value);
    }
}
