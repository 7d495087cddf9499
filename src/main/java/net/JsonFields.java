/*
 * Fills an object's public instance fields from a JSONObject by matching each field name to a key
 * and converting to the field's type. Fields whose key is absent or null are left as they were. A
 * value that fails to convert is skipped with a printed trace, so one bad key does not stop the
 * rest.
 */
package net;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the JSON values whose keys match public field names (int, long, double, boolean, String).
 */
public class JsonFields {
    public static <T> T fill(T obj, JSONObject o) {
        if (o == null) return obj;
        for (Field f : obj.getClass().getFields()) {
            // getFields also yields inherited public fields, and static ones are skipped.
            if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName()) || o.isNull(f.getName())) continue;
            try {
                Class<?> t = f.getType();
                String n = f.getName();
                // A field of any other type keeps its value. A mismatch, such as "abc" for an int
                // field, throws JSONException, which is caught below and skips only that field.
                if (t == int.class) f.setInt(obj, o.getInt(n));
                else if (t == long.class) f.setLong(obj, o.getLong(n));
                else if (t == double.class) f.setDouble(obj, o.getDouble(n));
                else if (t == boolean.class) f.setBoolean(obj, o.getBoolean(n));
                else if (t == String.class) f.set(obj, o.getString(n));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
