// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One location in the database: read it as a Query, write under it. */
public class DatabaseReference extends Query {

    /** Told when a write has been stored (error null) or has failed. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    static String[] join(String[] base, String relative) {
        List<String> segments = new ArrayList<>(Arrays.asList(base));
        for (String segment : relative.split("/")) {
            if (!segment.isEmpty()) {
                if (segment.matches(".*[.#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid path: " + relative);
                }
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /**
     * This returns nothing, unlike the real client, whose setValue and updateChildren each give a
     * Task<Void>.
     */
    public void setValue(Object value, CompletionListener listener) {
        database.write(path, Collections.singletonMap("", value), listener, this);
    }

    /** Writes each relative path of the map at once. */
    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    /**
     * Overlapping paths are simply applied in the map's order here; the real client throws when
     * one path is an ancestor of another.
     */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        database.write(path, update, listener, this);
    }

    @Override
    public String toString() {
        return "stub-db:/" + String.join("/", path);
    }
}
