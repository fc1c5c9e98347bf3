/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: a node of the stand-in's tree; its
 * children come in key order, and getValue maps an object's children onto a class through its
 * setters, by name (setImage_url takes "image_url").
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            Collections.sort(keys, Query.KEY_ORDER);
            for (String key : keys) {
                children.add(new DataSnapshot(object.opt(key)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            return valueType.cast(valueType == String.class ? String.valueOf(value) : value);
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            // Only public one-argument setters are filled here, and any leaf is turned into a
            // String for a String setter, unlike Firebase, which also fills public fields and
            // throws when a number is read into a String.
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.length() > 3 && name.startsWith("set") && method.getParameterTypes().length == 1) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    Object child = object.opt(property);
                    if (child != null && child != JSONObject.NULL) {
                        method.invoke(bean, method.getParameterTypes()[0] == String.class ? String.valueOf(child) : child);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + value + " onto " + valueType.getName(), e);
        }
    }
}
