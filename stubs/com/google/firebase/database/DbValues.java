// Stand-in for Firebase Realtime Database (firebase-database, not served): turns written objects
// into tree values (maps, Long, Double, String, Boolean; lists become maps keyed "0", "1", ...) and
// tree values back into the callers' model classes through their setters and public fields.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class DbValues {

    private DbValues() {
    }

    static Object toStored(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character || o instanceof Enum) return o.toString();
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(out, String.valueOf(e.getKey()), toStored(e.getValue()));
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object x : (Collection<?>) o) put(out, String.valueOf(i++), toStored(x));
        } else {
            Class<?> c = o.getClass();
            try {
                for (Method m : c.getMethods()) {
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                            || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) continue;
                    String n = m.getName(), prop;
                    if (n.startsWith("get") && n.length() > 3) prop = n.substring(3);
                    else if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = n.substring(2);
                    else continue;
                    put(out, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), toStored(m.invoke(o)));
                }
                for (Field f : c.getFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || out.containsKey(f.getName())) continue;
                    put(out, f.getName(), toStored(f.get(o)));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + c.getName() + ": " + e);
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> m, String k, Object v) {
        if (v != null) m.put(k, v);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        Object r;
        if (type == Object.class || type.isInstance(v)) r = v;
        else if (type == Integer.class || type == int.class) r = ((Number) v).intValue();
        else if (type == Long.class || type == long.class) r = ((Number) v).longValue();
        else if (type == Double.class || type == double.class) r = ((Number) v).doubleValue();
        else if (type == Float.class || type == float.class) r = ((Number) v).floatValue();
        else if (type == String.class) {
            if (!(v instanceof String)) throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to String");
            r = v;
        } else if (type.isEnum()) r = Enum.valueOf((Class<? extends Enum>) type, v.toString());
        else if (v instanceof Map) r = toBean((Map<String, Object>) v, type);
        else throw new DatabaseException("Can't convert object of type " + v.getClass().getName() + " to type " + type.getName());
        return (T) r;
    }

    private static Object toBean(Map<String, Object> data, Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object bean = k.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String prop = e.getKey();
                String setter = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
                Method set = null;
                for (Method m : c.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) set = m;
                }
                if (set != null) {
                    set.invoke(bean, convertPrimitive(e.getValue(), set.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field f = c.getField(prop);
                    if (!Modifier.isStatic(f.getModifiers())) f.set(bean, convertPrimitive(e.getValue(), f.getType()));
                } catch (NoSuchFieldException ignored) {
                    // a property the class doesn't have is skipped, as Firebase does (with a warning)
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + c.getName() + ": " + e);
        }
    }

    private static Object convertPrimitive(Object v, Class<?> t) {
        if (v == null) {
            if (!t.isPrimitive()) return null;
            if (t == boolean.class) return false;
            if (t == long.class) return 0L;
            if (t == double.class) return 0d;
            if (t == float.class) return 0f;
            return 0;
        }
        if (t == boolean.class) return v;
        return convert(v, (Class<?>) t);
    }
}
