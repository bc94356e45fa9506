// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data at a location (or a query's children, in its order) at one moment; it never changes. */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in the query's order, or by key for a plain location. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            List<String> keys = new ArrayList<>(map.keySet());
            if (!(map instanceof LinkedHashMap)) {
                keys.sort(Query::compareKeys);
            }
            for (String key : keys) {
                children.add(new DataSnapshot(ref.child(key), map.get(key)));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, DatabaseReference.join(new String[0], path)));
    }

    /** Boolean, Long, Double, String or Map, as stored. */
    public Object getValue() {
        // Array-like data (children with integer keys) stays a Map here; the real client returns
        // such data as a List.
        return value;
    }

    /** The data read into valueType: a plain value, or a class filled by its setters and public fields. */
    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromData(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
