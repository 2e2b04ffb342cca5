package com.taltevel.ads.internal.track.business;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * A tracking record: its category (the group it is filed under) and its fields, sent as a map.
 */
public abstract class BaseRecord {

    public String eventTime;
    public String category;
    public boolean effective;

    public abstract String getCategory();

    /** Every field of the record that holds a value (this class's and the subclass's), as text. */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> map = new HashMap<>();
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
        }
        return map;
    }
}
