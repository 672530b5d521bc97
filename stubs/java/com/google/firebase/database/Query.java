package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for firebase-database's Query: the children of a path ordered by a child (else by key),
 * kept from startAt to endAt (equalTo is both) and cut to the first n; listeners are added here.
 */
public class Query {
    final String path;
    private String orderBy;
    private boolean hasStart, hasEnd;
    private String start, end;
    private int limit;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.start = start;
        q.end = end;
        q.limit = limit;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderBy = child;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().add(new FirebaseDatabase.Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().add(new FirebaseDatabase.Registration(this, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().add(new FirebaseDatabase.Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().remove(this, listener);
    }

    String spec() {
        return path + "|" + orderBy + "|" + hasStart + start + "|" + hasEnd + end + "|" + limit;
    }

    /** What the query holds now: the node itself for a plain reference, else the kept children in order. */
    Object view() {
        Object node = FirebaseDatabase.getInstance().read(path);
        if (orderBy == null && !hasStart && !hasEnd && limit == 0 || !(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
            Object value = orderValue(child.getValue());
            if (hasStart && Values.compare(value, start) < 0 || hasEnd && Values.compare(value, end) > 0) continue;
            children.add(child);
        }
        // stable sort, so equal values stay in key order
        children.sort((a, b) -> Values.compare(orderValue(a.getValue()), orderValue(b.getValue())));
        Map<String, Object> kept = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            if (limit > 0 && kept.size() == limit) break;
            kept.put(child.getKey(), child.getValue());
        }
        return kept.isEmpty() ? null : kept;
    }

    /** The value a child is ordered by: its child at orderBy, or its key when there is no orderBy. */
    private Object orderValue(Object child) {
        if (orderBy == null) return null;
        for (String key : FirebaseDatabase.segments(orderBy)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return child;
    }
}
