/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves and whose server
 * can't be had here: one JSON-like tree in memory, shared by the whole app. A node is null (it does
 * not exist), a String, Boolean, Long or Double, or a sorted map of its children. Writes apply at
 * once and in order; value listeners hear of them on the main thread. Only what the app calls is here.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Keys that are whole numbers come first, by value, then the rest by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = wholeNumber(a), y = wholeNumber(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Object[]> valueListeners = new ArrayList<>();
    private Object root;
    private long pushed;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    void write(String path, Object value) {
        Object before = root;
        root = with(root, segments(path), 0, toNode(value));
        for (Object[] registration : new ArrayList<>(valueListeners)) {
            String listened = (String) registration[0];
            Object now = at(root, listened);
            if (!Objects.equals(at(before, listened), now)) {
                deliver((ValueEventListener) registration[1], listened, now, registration);
            }
        }
    }

    void listen(String path, ValueEventListener listener, boolean keep) {
        Object[] registration = keep ? new Object[] {path, listener} : null;
        if (keep) {
            valueListeners.add(registration);
        }
        deliver(listener, path, at(root, path), registration);
    }

    void unlisten(String path, ValueEventListener listener) {
        valueListeners.removeIf(registration -> registration[0].equals(path) && registration[1] == listener);
    }

    /** A new key that sorts as text after every key pushed before it. */
    String pushKey() {
        return String.format("-P%018d", ++pushed);
    }

    /** Posts the snapshot; a kept listener that is removed before it runs hears nothing. */
    private void deliver(ValueEventListener listener, String path, Object node, Object[] registration) {
        DataSnapshot snapshot = new DataSnapshot(lastKey(path), node);
        mainThread.post(() -> {
            if (registration == null || valueListeners.contains(registration)) {
                listener.onDataChange(snapshot);
            }
        });
    }

    static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /** The key of the node at path; null for the root. */
    static String lastKey(String path) {
        String[] keys = segments(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** The tree with value at path; maps are copied on the way down, never changed in place. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) return value;
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) children.putAll((Map<String, Object>) node);
        Object child = with(children.get(path[depth]), path, depth + 1, value);
        if (child == null) {
            children.remove(path[depth]);
        } else {
            children.put(path[depth], child);
        }
        return children.isEmpty() ? null : children;
    }

    /** Strings and Booleans as they are, numbers as Long when whole, maps and data classes as children. */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        Map<?, ?> fields = value instanceof Map ? (Map<?, ?>) value : properties(value);
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            Object child = toNode(field.getValue());
            if (child != null) children.put(String.valueOf(field.getKey()), child);
        }
        return children.isEmpty() ? null : children;
    }

    /** A data class through its getters: getPendingName() gives "pendingName". */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> fields = new HashMap<>();
        for (Method getter : bean.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && getter.getDeclaringClass() != Object.class) {
                try {
                    fields.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(bean));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalArgumentException("Can't read " + name + " of " + bean, e);
                }
            }
        }
        return fields;
    }

    private static Long wholeNumber(String key) {
        return key.matches("-?(0|[1-9][0-9]{0,17})") ? Long.valueOf(key) : null;
    }
}
