// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The children of one location, ordered by key (the default) or by a child's value, optionally
 * cut at an end value and to the last N. Listeners get results on the main looper.
 */
public class Query {

    final FirebaseDatabase database;
    final String[] path;
    /** null = by key, otherwise the child whose value orders. */
    private final String orderChild;
    private final boolean ordered;
    private final Object endAt;
    private final boolean hasEndAt;
    private final int limitToLast;

    Query(FirebaseDatabase database, String[] path) {
        this(database, path, null, false, null, false, 0);
    }

    private Query(FirebaseDatabase database, String[] path, String orderChild, boolean ordered,
                  Object endAt, boolean hasEndAt, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.ordered = ordered;
        this.endAt = endAt;
        this.hasEndAt = hasEndAt;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        // An earlier orderBy is silently replaced, here and in orderByChild; the real client
        // throws when orderBy calls are combined.
        return new Query(database, path, null, true, endAt, hasEndAt, limitToLast);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, true, endAt, hasEndAt, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // An earlier limit is silently replaced; the real client throws when a limit is already
        // set.
        return new Query(database, path, orderChild, ordered, endAt, hasEndAt, limit);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderChild, ordered, value, true, limitToLast);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    boolean hasParams() {
        return ordered || hasEndAt || limitToLast > 0;
    }

    /** The children of node this query selects, in its order. */
    LinkedHashMap<String, Object> window(Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        Comparator<Map.Entry<String, Object>> order = orderChild == null ? byKey
                : ((Comparator<Map.Entry<String, Object>>) (a, b) -> compareValues(indexValue(a), indexValue(b))).thenComparing(byKey);
        entries.sort(order);
        if (hasEndAt) {
            // Without an orderBy call the end is compared with keys here; the real client orders
            // by priority by default, so it compares priorities.
            entries.removeIf(e -> (orderChild == null ? compareKeys(e.getKey(), String.valueOf(endAt))
                    : compareValues(indexValue(e), endAt)) > 0);
        }
        if (limitToLast > 0 && entries.size() > limitToLast) {
            entries = entries.subList(entries.size() - limitToLast, entries.size());
        }
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private Object indexValue(Map.Entry<String, Object> entry) {
        return FirebaseDatabase.get(entry.getValue(), DatabaseReference.join(new String[0], orderChild));
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("-?\\d{1,10}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null, then false, true, then numbers, then strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((String) a).compareTo((String) b);
            default:
                return 0;
        }
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) {
            return false;
        }
        Query q = (Query) o;
        return database == q.database && Arrays.equals(path, q.path) && Objects.equals(orderChild, q.orderChild)
                && ordered == q.ordered && Objects.equals(endAt, q.endAt) && hasEndAt == q.hasEndAt
                && limitToLast == q.limitToLast;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(path);
    }
}
