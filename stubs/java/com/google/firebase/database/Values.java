/*
 * Unlike the Firebase SDK's class mapping, annotations such as @Exclude and @PropertyName are not
 * read here, so every public getter and public non-static, non-transient field is written and
 * matched under its plain name.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the firebase-database stand-in: the tree's form of a value (TreeMap in key order, String,
 * Long, Double, Boolean; no empty maps, no nulls), Firebase's ordering, and the mapping of Java values
 * and beans (getter and setter properties, names matched without regard to case) to that form and back.
 */
class Values {

    /** Firebase key order: keys that are 32-bit integers first, by number, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    /** Firebase value order: null, false, true, numbers, strings, then objects. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    /** Turns a Java value, list, map or bean into the tree's form; null (or an empty map) means no value. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (v instanceof Map) {
            // A map key that is not a String is turned into its string form here, whereas Firebase
            // refuses such a map with a DatabaseException.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putNormalized(map, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof List) {
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) putNormalized(map, String.valueOf(i), list.get(i));
        } else {
            // An array also lands in this branch and, having no getters or public fields, comes
            // out as no value, whereas Firebase refuses arrays with a DatabaseException.
            try {
                for (Method m : v.getClass().getMethods()) {
                    String name = m.getName();
                    boolean getter = name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                            || name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class;
                    if (getter && m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())) {
                        putNormalized(map, propertyName(name.substring(name.startsWith("is") ? 2 : 3)), m.invoke(v));
                    }
                }
                for (Field f : v.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        putNormalized(map, propertyName(f.getName()), f.get(v));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize " + v.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNormalized(Map<String, Object> map, String key, Object value) {
        Object n = normalize(value);
        if (n != null) map.put(key, n);
    }

    /** Firebase names a property after its getter without the prefix, its leading capitals lowered. */
    private static String propertyName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    /** The tree's form as plain Java: maps as HashMap, maps keyed 0..n as ArrayList, numbers as Long or Double. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = intKey((String) key);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    /** The tree's form converted to the given type: String, numbers, Boolean, Map, List, Object or a bean. */
    @SuppressWarnings("unchecked")
    static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (c == Object.class) return toJava(node);
        if (c == String.class && node instanceof String || (c == Boolean.class || c == boolean.class) && node instanceof Boolean) return node;
        if ((c == Long.class || c == long.class) && node instanceof Long) return node;
        if ((c == Integer.class || c == int.class) && node instanceof Long && (Long) node == ((Long) node).intValue()) return ((Long) node).intValue();
        if ((c == Double.class || c == double.class) && node instanceof Number) return ((Number) node).doubleValue();
        if ((c == Float.class || c == float.class) && node instanceof Number) return ((Number) node).floatValue();
        if (Map.class.isAssignableFrom(c) && node instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), args == null ? Object.class : args[1]));
            }
            return out;
        }
        if (List.class.isAssignableFrom(c) && node instanceof Map) {
            Object java = toJava(node);
            if (!(java instanceof List)) throw new RuntimeException("Expected a List while deserializing, but got a Map");
            List<Object> out = new ArrayList<>();
            for (Object item : (List<Object>) java) out.add(convert(Values.normalize(item), args == null ? Object.class : args[0]));
            return out;
        }
        if (node instanceof Map && !c.isPrimitive() && !Number.class.isAssignableFrom(c) && c != String.class && c != Boolean.class) {
            return toBean((Map<String, Object>) node, c);
        }
        throw new RuntimeException("Failed to convert value of type " + node.getClass().getName() + " to " + c.getSimpleName());
    }

    /** Fills a new bean through its setters (or public fields) whose names match the keys, case aside. */
    private static Object toBean(Map<String, Object> node, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : c.getMethods()) {
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                    setters.put(m.getName().substring(3).toLowerCase(), m);
                }
            }
            Map<String, Field> fields = new HashMap<>();
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) fields.put(f.getName().toLowerCase(), f);
            }
            for (Map.Entry<String, Object> e : node.entrySet()) {
                String key = e.getKey().toLowerCase();
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (fields.containsKey(key)) {
                    fields.get(key).set(bean, convert(e.getValue(), fields.get(key).getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + c.getName(), e);
        }
    }
}
