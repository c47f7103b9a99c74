// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): turns the
// objects callers write into stored values (maps, lists, Long, Double, String, Boolean, Timestamp)
// and stored documents back into the callers' model classes, through their public fields and
// getters/setters, as Firestore's own mapper does.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {

    private Values() {
    }

    // ---- writing ----

    /** A written object as a document: a map's entries, or a model object's properties. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data) {
        Object v = toStored(data, 0);
        if (!(v instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom object, but it was " + data);
        }
        return (Map<String, Object>) v;
    }

    static Object toStored(Object o, int depth) {
        if (depth > 500) throw new IllegalArgumentException("Exceeded maximum depth of 500");
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Timestamp
                || o instanceof FieldValue || o instanceof DocumentReference || o instanceof byte[]) {
            return o;
        }
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Date) return new Timestamp((Date) o);
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                out.put(String.valueOf(e.getKey()), toStored(e.getValue(), depth + 1));
            }
            return out;
        }
        if (o instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object x : (Collection<?>) o) out.add(toStored(x, depth + 1));
            return out;
        }
        if (o.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            int n = java.lang.reflect.Array.getLength(o);
            for (int i = 0; i < n; i++) out.add(toStored(java.lang.reflect.Array.get(o, i), depth + 1));
            return out;
        }
        return beanToMap(o, depth);
    }

    private static Map<String, Object> beanToMap(Object bean, int depth) {
        Map<String, Object> out = new LinkedHashMap<>();
        Class<?> c = bean.getClass();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getDeclaringClass() == Object.class || m.isSynthetic()
                    || m.isAnnotationPresent(Exclude.class)) continue;
            String name = m.getName();
            String prop;
            if (name.startsWith("get") && name.length() > 3) prop = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = name.substring(2);
            else continue;
            if (m.getReturnType() == void.class) continue;
            prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
            try {
                out.put(prop, toStored(m.invoke(bean), depth + 1));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize property " + prop + " of " + c.getName(), e);
            }
        }
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
            if (out.containsKey(f.getName())) continue;
            try {
                out.put(f.getName(), toStored(f.get(bean), depth + 1));
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Could not serialize field " + f.getName() + " of " + c.getName(), e);
            }
        }
        return out;
    }

    // ---- stored maps ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> deepCopy(Map<String, Object> m) {
        if (m == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), copyValue(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object v) {
        if (v instanceof Map) return deepCopy((Map<String, Object>) v);
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : (List<Object>) v) out.add(copyValue(x));
            return out;
        }
        return v;
    }

    /** Merges src into dst: nested maps field by field, FieldValue operations applied. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> dst, Map<String, Object> src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            Object v = e.getValue();
            Object old = dst.get(e.getKey());
            if (v instanceof Map && old instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) v);
            } else if (v instanceof Map) {
                Map<String, Object> fresh = new LinkedHashMap<>();
                merge(fresh, (Map<String, Object>) v);
                dst.put(e.getKey(), fresh);
            } else {
                dst.put(e.getKey(), resolve(old, v));
            }
        }
    }

    /** Sets a dotted field path ("a.b.c") in a document. */
    @SuppressWarnings("unchecked")
    static void putPath(Map<String, Object> doc, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> m = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = m.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                m.put(parts[i], next);
            }
            m = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        m.put(last, resolve(m.get(last), value));
    }

    @SuppressWarnings("unchecked")
    static Object getPath(Map<String, Object> doc, String path) {
        if (doc == null) return null;
        Object cur = doc;
        for (String p : path.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<String, Object>) cur).get(p);
        }
        return cur;
    }

    @SuppressWarnings("unchecked")
    static boolean getPathExists(Map<String, Object> doc, String path) {
        if (doc == null) return false;
        Object cur = doc;
        for (String p : path.split("\\.")) {
            if (!(cur instanceof Map) || !((Map<String, Object>) cur).containsKey(p)) return false;
            cur = ((Map<String, Object>) cur).get(p);
        }
        return true;
    }

    private static Object resolve(Object old, Object v) {
        if (v instanceof FieldValue) return ((FieldValue) v).apply(old);
        return v;
    }

    // ---- comparing (Firestore's order of types: null, boolean, number, timestamp, string, ...) ----

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof byte[]) return 5;
        if (v instanceof DocumentReference) return 6;
        if (v instanceof List) return 8;
        return 9;
    }

    static boolean sameKind(Object a, Object b) {
        return rank(a) == rank(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if ((a instanceof Long) && (b instanceof Long)) return Long.compare((Long) a, (Long) b);
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 6:
                return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
            case 8: {
                List<Object> la = (List<Object>) a, lb = (List<Object>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            default:
                return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    static boolean equal(Object a, Object b) {
        if (a instanceof Map || b instanceof Map) return a != null && a.equals(b);
        return sameKind(a, b) && compare(a, b) == 0;
    }

    // ---- reading into model classes ----

    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return (T) convert(data, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object v, Type type) {
        Class<?> raw = rawClass(type);
        if (v == null) {
            return raw.isPrimitive() ? primitiveDefault(raw) : null;
        }
        if (raw == Object.class) return v;
        if (raw == String.class) {
            if (v instanceof String) return v;
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to String");
        }
        if (raw == int.class || raw == Integer.class) return num(v, raw).intValue();
        if (raw == long.class || raw == Long.class) return num(v, raw).longValue();
        if (raw == double.class || raw == Double.class) return num(v, raw).doubleValue();
        if (raw == float.class || raw == Float.class) return num(v, raw).floatValue();
        if (raw == short.class || raw == Short.class) return num(v, raw).shortValue();
        if (raw == byte.class || raw == Byte.class) return num(v, raw).byteValue();
        if (raw == boolean.class || raw == Boolean.class) {
            if (v instanceof Boolean) return v;
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to boolean");
        }
        if (raw == Date.class) {
            if (v instanceof Timestamp) return ((Timestamp) v).toDate();
            if (v instanceof Date) return v;
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to Date");
        }
        if (raw == Timestamp.class) {
            if (v instanceof Timestamp) return v;
            if (v instanceof Date) return new Timestamp((Date) v);
            throw new RuntimeException("Failed to convert value of type " + v.getClass().getName() + " to Timestamp");
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) raw, String.valueOf(v));
        }
        if (raw.isInstance(v) && !(v instanceof Map) && !(v instanceof List)) return v;
        if (List.class.isAssignableFrom(raw) || Collection.class.isAssignableFrom(raw)) {
            if (!(v instanceof List)) throw new RuntimeException("Expected a List while deserializing, but got a " + v.getClass());
            Type elem = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object x : (List<Object>) v) out.add(convert(x, elem));
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(v instanceof Map)) throw new RuntimeException("Expected a Map while deserializing, but got a " + v.getClass());
            Type val = typeArgument(type, 1);
            Map<String, Object> out = raw.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMap<>() : new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), convert(e.getValue(), val));
            return out;
        }
        if (v instanceof Map) return mapToBean((Map<String, Object>) v, raw);
        throw new RuntimeException("Can't convert object of type " + v.getClass().getName() + " to type " + raw.getName());
    }

    private static Number num(Object v, Class<?> target) {
        if (v instanceof Number) return (Number) v;
        throw new RuntimeException("Failed to convert a value of type " + v.getClass().getName() + " to " + target.getSimpleName());
    }

    private static Object primitiveDefault(Class<?> c) {
        if (c == boolean.class) return false;
        if (c == char.class) return '\0';
        if (c == long.class) return 0L;
        if (c == double.class) return 0d;
        if (c == float.class) return 0f;
        if (c == short.class) return (short) 0;
        if (c == byte.class) return (byte) 0;
        return 0;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        if (t instanceof WildcardType) return rawClass(((WildcardType) t).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length > i) return args[i];
        }
        return Object.class;
    }

    private static Object mapToBean(Map<String, Object> data, Class<?> c) {
        Object bean = newInstance(c);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            String prop = e.getKey();
            if (prop.isEmpty()) continue;
            String setter = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
            try {
                Method m = findSetter(c, setter);
                if (m != null) {
                    m.invoke(bean, convert(e.getValue(), m.getGenericParameterTypes()[0]));
                    continue;
                }
                Field f = findField(c, prop);
                if (f != null) {
                    f.setAccessible(true);
                    f.set(bean, convert(e.getValue(), f.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not deserialize property " + prop + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static Object newInstance(Class<?> c) {
        try {
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                Class<?>[] p = k.getParameterTypes();
                if (p.length == 0) {
                    k.setAccessible(true);
                    return k.newInstance();
                }
            }
            // an inner (non-static) class: its only extra parameter is the enclosing instance
            if (c.getEnclosingClass() != null && !Modifier.isStatic(c.getModifiers())) {
                for (Constructor<?> k : c.getDeclaredConstructors()) {
                    Class<?>[] p = k.getParameterTypes();
                    if (p.length == 1 && p[0] == c.getEnclosingClass()) {
                        k.setAccessible(true);
                        return k.newInstance(new Object[]{null});
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create an instance of " + c.getName(), e);
        }
        throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.");
    }

    private static Method findSetter(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
