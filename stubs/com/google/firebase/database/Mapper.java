// Part of the stand-in for the Firebase Realtime Database client (not on Maven Central): how
// objects are written as data and read back (bean getters/setters and public fields, @Exclude).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    /** Boolean, Long, Double, String or Map (null when nothing is left). */
    static Object toData(Object o) {
        if (o == null || o instanceof Boolean || o instanceof String) {
            return o;
        }
        if (o instanceof Double || o instanceof Float) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        Map<String, Object> map = new HashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Keys of any type are turned into strings here; the real client throws for maps
                // with non-string keys.
                put(map, String.valueOf(e.getKey()), toData(e.getValue()));
            }
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) o) {
                put(map, String.valueOf(i++), toData(item));
            }
        } else {
            for (Method m : o.getClass().getMethods()) {
                String name = m.getName();
                if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                        || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                String property = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                        : name.startsWith("is") && name.length() > 2 ? name.substring(2) : null;
                if (property != null) {
                    put(map, decapitalize(property), toData(invoke(m, o)));
                }
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                    try {
                        put(map, f.getName(), toData(f.get(o)));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException(e.toString());
                    }
                }
            }
        }
        // A bean with no readable properties becomes null here and so deletes the location; the
        // real client throws for a class with no properties to serialize.
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not use " + m + ": " + e);
        }
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    @SuppressWarnings("unchecked")
    static <T> T fromData(Object data, Class<T> type) {
        if (data == null) {
            return null;
        }
        if (type == Object.class || type.isInstance(data)) {
            return (T) data;
        }
        if (type == String.class) {
            if (!(data instanceof String)) {
                throw new DatabaseException("Failed to convert " + data + " to String");
            }
            return (T) data;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!(data instanceof Boolean)) {
                throw new DatabaseException("Failed to convert " + data + " to boolean");
            }
            return (T) data;
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (!(data instanceof Number)) {
                throw new DatabaseException("Failed to convert " + data + " to " + type);
            }
            Number n = (Number) data;
            if (type == int.class || type == Integer.class) {
                // Values out of int range are silently truncated here; the real client throws when
                // a number does not fit in 32 bits.
                return (T) Integer.valueOf(n.intValue());
            }
            if (type == long.class || type == Long.class) {
                return (T) Long.valueOf(n.longValue());
            }
            if (type == float.class || type == Float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
            return (T) Double.valueOf(n.doubleValue());
        }
        // Enum types also end up here, because stored names are not read back; the real client
        // turns a stored name into its constant.
        if (!(data instanceof Map)) {
            throw new DatabaseException("Failed to convert " + data + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet()) {
                set(bean, e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " needs a constructor with no arguments");
        }
    }

    private static void set(Object bean, String property, Object value) throws IllegalAccessException {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1 && !m.isAnnotationPresent(Exclude.class)) {
                invoke(m, bean, fromData(value, m.getParameterTypes()[0]));
                return;
            }
        }
        try {
            Field f = bean.getClass().getField(property);
            if (!f.isAnnotationPresent(Exclude.class) && !Modifier.isStatic(f.getModifiers())) {
                f.set(bean, fromData(value, f.getType()));
            }
        } catch (NoSuchFieldException e) {
            // unknown properties are left out, as the real client does (with a warning)
        }
    }
}
