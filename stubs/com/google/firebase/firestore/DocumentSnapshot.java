// Stand-in for Cloud Firestore's DocumentSnapshot: a document's fields as they were when read.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;

    /**
     * Null when the document does not exist.
     */
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : new HashMap<>(data);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * The field's value (whole numbers as Long), or null.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /**
     * A new object of the class filled through its setters, else its public fields; members marked
     * Exclude are left alone. Null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                setProperty(object, entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType.getName(), e);
        }
    }

    private static void setProperty(Object object, String name, Object value) throws ReflectiveOperationException {
        Field field;
        try {
            field = object.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        if (field != null && field.isAnnotationPresent(Exclude.class)) {
            return;
        }

        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1) {
                if (!method.isAnnotationPresent(Exclude.class)) {
                    method.invoke(object, convert(value, method.getParameterTypes()[0]));
                }
                return;
            }
        }

        if (field != null && !Modifier.isStatic(field.getModifiers())) {
            field.set(object, convert(value, field.getType()));
        }
    }

    /**
     * Stored whole numbers are Long; an int member takes them narrowed.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Long && (type == int.class || type == Integer.class)) {
            return ((Long) value).intValue();
        }
        return value;
    }
}
