// Part of the Cloud Firestore stand-in: stored-value rules (Long and Double numbers, deep copies),
// comparison for where/orderBy, and mapping between beans and field maps.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Values {
    private Values() {
    }

    /** The document after one write of the given kind (WriteBatch.SET, MERGE or UPDATE). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> write(Map<String, Object> old, Map<String, Object> data, int kind) {
        Map<String, Object> result = kind == WriteBatch.SET || old == null ? new HashMap<String, Object>() : copy(old);
        // Keys are stored literally for every kind, so a dotted key such as "a.b" in an update
        // names one top-level field, while Firestore's update reads it as a nested path.
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object previous = result.get(e.getKey());
            Object value = e.getValue();
            if (kind == WriteBatch.MERGE && value instanceof Map && previous instanceof Map) {
                result.put(e.getKey(), write((Map<String, Object>) previous, (Map<String, Object>) value, kind));
            } else {
                result.put(e.getKey(), value(previous, value));
            }
        }
        return result;
    }

    /**
     * The value as stored: integers as Long, other numbers as Double, maps and lists copied, beans
     * as maps, enums by name; a FieldValue is applied to the previous value.
     */
    static Object value(Object previous, Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof FieldValue) {
            return ((FieldValue) v).applyTo(previous);
        }
        if (v instanceof Double || v instanceof Float) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Map) {
            Map<?, ?> old = previous instanceof Map ? (Map<?, ?>) previous : null;
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), value(old == null ? null : old.get(e.getKey()), e.getValue()));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) {
                out.add(value(null, o));
            }
            return out;
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        // A Date becomes a map of its getters here, while Firestore stores it as a timestamp.
        return value(null, toMap(v));
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T v) {
        return (T) value(null, v);
    }

    /** Write data as a field map: a Map's entries, a bean's getters and public fields. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object data) {
        // Annotations such as @Exclude and @PropertyName are ignored here, unlike Firestore's
        // mapper.
        Objects.requireNonNull(data, "Provided data must not be null.");
        if (data instanceof Map) {
            return new HashMap<>((Map<String, Object>) data);
        }
        Map<String, Object> map = new HashMap<>();
        try {
            for (Method m : data.getClass().getMethods()) {
                String name = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                    continue;
                }
                String property = null;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                }
                if (property != null) {
                    map.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), m.invoke(data));
                }
            }
            for (Field f : data.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName())) {
                    map.put(f.getName(), f.get(data));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + data.getClass().getName(), e);
        }
        return map;
    }

    /** A new T from its no-argument constructor, each field set through setX or a public field x; others ignored. */
    static <T> T toBean(Map<String, Object> data, Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String key = e.getKey();
                if (key.isEmpty()) {
                    continue;
                }
                String setterName = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                Method setter = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setterName) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                        setter = m;
                        break;
                    }
                }
                Field field = null;
                if (setter == null) {
                    try {
                        field = type.getField(key);
                    } catch (NoSuchFieldException ignored) {
                        continue;
                    }
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                }
                Class<?> target = setter != null ? setter.getParameterTypes()[0] : field.getType();
                if (e.getValue() == null && target.isPrimitive()) {
                    continue;
                }
                Object converted = convert(copy(e.getValue()), target, key);
                if (setter != null) {
                    setter.invoke(bean, converted);
                } else {
                    field.set(bean, converted);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object v, Class<?> target, String key) {
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (target == long.class || target == Long.class) {
                // Narrowing wraps silently here (3000000000L to int gives -1294967296), while
                // Firestore's mapper throws when a value is out of int range and refuses short or
                // byte.
                return n.longValue();
            } else if (target == int.class || target == Integer.class) {
                return n.intValue();
            } else if (target == double.class || target == Double.class) {
                return n.doubleValue();
            } else if (target == float.class || target == Float.class) {
                return n.floatValue();
            } else if (target == short.class || target == Short.class) {
                return n.shortValue();
            } else if (target == byte.class || target == Byte.class) {
                return n.byteValue();
            }
        }
        if (v instanceof Boolean && target == boolean.class) {
            return v;
        }
        if (target.isInstance(v)) {
            return v;
        }
        if (target.isEnum() && v instanceof String) {
            return Enum.valueOf((Class<? extends Enum>) target, (String) v);
        }
        if (v instanceof Map && !target.isPrimitive() && !target.isInterface() && !target.isArray()) {
            return toBean((Map<String, Object>) v, target);
        }
        throw new RuntimeException("Could not convert value of type " + v.getClass().getName()
                + " to " + target.getName() + " for field " + key);
    }

    /** Kind order when kinds differ: null, boolean, number, string, array, map. */
    static int rank(Object v) {
        if (v == null) {
            return 0;
        } else if (v instanceof Boolean) {
            return 1;
        } else if (v instanceof Number) {
            return 2;
        } else if (v instanceof String) {
            return 3;
        } else if (v instanceof List) {
            return 4;
        }
        return 5;
    }

    /** Numbers compare by value across Long and Double, strings lexicographically, arrays element by element. */
    static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            // Double.compare puts NaN above every number, while Firestore orders NaN below all of
            // them.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            // This compares UTF-16 units, while Firestore orders strings by UTF-8 bytes.
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            List<?> la = (List<?>) a;
            List<?> lb = (List<?>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(la.size(), lb.size());
        }
        // Maps compare by their toString text here, while Firestore compares them key by key in
        // sorted key order.
        return Objects.equals(a, b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
