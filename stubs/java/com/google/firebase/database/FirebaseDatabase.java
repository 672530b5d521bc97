package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for firebase-database's FirebaseDatabase (the library is not served): one in-memory JSON
 * tree, loaded at start from stubs/data.json, that every reference reads and writes. A listener is told
 * the value when it is added and again after each change under its path, always later on the main thread.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            instance.root = load();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference("").child(path);
    }

    /** Stand-in only, for tests and the start runner: reloads stubs/data.json and drops every listener. */
    public static synchronized void reload() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            for (Registration r : db.registrations) r.active = false;
            db.registrations.clear();
            db.denied.clear();
            db.root = load();
        }
    }

    private static Object load() {
        try {
            File file = new File(System.getProperty("user.dir"), "stubs/data.json");
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return Values.normalize(fromJson(new JSONTokener(text).nextValue()));
        } catch (Exception e) {
            throw new RuntimeException("Could not load stubs/data.json", e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** The node at a path ("" is the root), or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stand-in only, for tests: reads and writes at or under the path are refused, as rules deny them. */
    public static synchronized void deny(String path) {
        getInstance().denied.add(path);
    }

    /** Stand-in only, for tests: how many listeners are attached at exactly this path. */
    public static synchronized int listeners(String path) {
        int count = 0;
        for (Registration r : getInstance().registrations) if (r.query.path.equals(path)) count++;
        return count;
    }

    /** Whether rules refuse the path: it lies at or under a denied path. */
    synchronized boolean refused(String path) {
        for (String d : denied) if (path.equals(d) || path.startsWith(d + "/")) return true;
        return false;
    }

    /** Puts a value (already in the tree's form; null deletes) at a path and tells the listeners it concerns. */
    synchronized void write(String path, Object value) {
        root = put(root, segments(path), 0, value);
        for (Registration r : registrations) {
            if (overlaps(r.query.path, path)) post(r);
        }
    }

    /** Copies the maps along the path, so the snapshots already handed out keep their values. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(Values.KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean overlaps(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void add(Registration r) {
        registrations.add(r);
        post(r);
    }

    synchronized void remove(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.query.spec().equals(query.spec())) {
                r.active = false;
                it.remove();
            }
        }
    }

    synchronized void unregister(Registration r) {
        r.active = false;
        registrations.remove(r);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static void post(Registration r) {
        post(r::deliver);
    }

    /** One listener on one query; `last` is the value it was last told. */
    static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        boolean active = true;
        boolean told;
        Object last;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void deliver() {
            if (!active) return;
            if (getInstance().refused(query.path)) {
                getInstance().unregister(this);
                DatabaseError error = DatabaseError.permissionDenied();
                if (listener instanceof ValueEventListener) ((ValueEventListener) listener).onCancelled(error);
                else ((ChildEventListener) listener).onCancelled(error);
                return;
            }
            Object now = query.view();
            if (listener instanceof ValueEventListener) {
                if (told && java.util.Objects.equals(now, last)) return;
                told = true;
                last = now;
                if (once) getInstance().unregister(this);
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.getRef(), now));
            } else {
                deliverChildren(now instanceof Map ? (Map<?, ?>) now : new TreeMap<>());
            }
        }

        /** Tells the child listener how `last` became `now`: removed, then added, moved and changed in order. */
        private void deliverChildren(Map<?, ?> now) {
            ChildEventListener l = (ChildEventListener) listener;
            Map<?, ?> old = last == null ? new TreeMap<>() : (Map<?, ?>) last;
            last = now;
            List<Object> order = new ArrayList<>();
            for (Map.Entry<?, ?> e : old.entrySet()) {
                if (now.containsKey(e.getKey())) order.add(e.getKey());
                else if (active) l.onChildRemoved(snapshot(e.getKey(), e.getValue()));
            }
            int i = 0;
            String prev = null;
            for (Map.Entry<?, ?> e : now.entrySet()) {
                Object key = e.getKey();
                if (!active) return;
                if (!old.containsKey(key)) {
                    order.add(i, key);
                    l.onChildAdded(snapshot(key, e.getValue()), prev);
                } else {
                    if (!order.get(i).equals(key)) {
                        order.remove(key);
                        order.add(i, key);
                        l.onChildMoved(snapshot(key, e.getValue()), prev);
                    }
                    if (!old.get(key).equals(e.getValue())) l.onChildChanged(snapshot(key, e.getValue()), prev);
                }
                prev = (String) key;
                i++;
            }
        }

        private DataSnapshot snapshot(Object key, Object value) {
            return new DataSnapshot(query.getRef().child((String) key), value);
        }
    }
}
