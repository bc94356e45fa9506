// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import pt.fenbevio.grid.stub.AppPhpServer;

/**
 * One in-memory database shared by the process, seeded from stubs/seed/chat.json (a tree in the
 * database's own export form). Writes replace the changed nodes (nothing stored is mutated), then
 * every registered listener whose result changed gets its events, posted to the main looper like
 * the real client does. Writes always succeed (there are no security rules here).
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    private Map<String, Object> root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandom = new int[12];

    private FirebaseDatabase(Map<String, Object> seed) {
        root = seed;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // State is seeded from AppPhpServer.seed("chat") and lives only in memory; the real
            // instance belongs to the default Firebase app and syncs with its server.
            instance = new FirebaseDatabase(fromJson(AppPhpServer.seed("chat")));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- storage

    private static Map<String, Object> fromJson(JsonObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                Map<String, Object> child = fromJson(v.getAsJsonObject());
                if (!child.isEmpty()) {
                    map.put(e.getKey(), child);
                }
            } else if (v.isJsonPrimitive()) {
                JsonPrimitive p = v.getAsJsonPrimitive();
                if (p.isBoolean()) {
                    map.put(e.getKey(), p.getAsBoolean());
                } else if (p.isNumber()) {
                    double d = p.getAsDouble();
                    map.put(e.getKey(), d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d);
                } else {
                    map.put(e.getKey(), p.getAsString());
                }
            }
        }
        return map;
    }

    static Object get(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with value at path (null removes it); emptied maps disappear. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] path, int index, Object value) {
        if (index == path.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        Object child = with(copy.get(path[index]), path, index + 1, value);
        if (child == null) {
            copy.remove(path[index]);
        } else {
            copy.put(path[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Writes each path (relative to base) and raises the events of the change. */
    void write(String[] base, Map<String, Object> values, DatabaseReference.CompletionListener done, DatabaseReference ref) {
        List<Runnable> events = new ArrayList<>();
        DatabaseError error = null;
        synchronized (lock) {
            try {
                Object next = root;
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    String[] path = DatabaseReference.join(base, e.getKey());
                    next = with(next, path, 0, Mapper.toData(e.getValue()));
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> nextRoot = next == null ? new HashMap<>() : (Map<String, Object>) next;
                root = nextRoot;
                for (Registration r : registrations) {
                    r.update(root, events);
                }
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
        }
        if (done != null) {
            DatabaseError result = error;
            // The completion runs right after this write's events, in the same posted batch; the
            // real client calls it only once the server has acknowledged the write.
            events.add(() -> done.onComplete(result, ref));
        }
        post(events);
    }

    String nextPushKey() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastPushTime;
            lastPushTime = now;
            char[] key = new char[20];
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) {
                    lastRandom[i] = random.nextInt(64);
                }
            } else {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) {
                    lastRandom[i--] = 0;
                }
                if (i >= 0) {
                    lastRandom[i]++;
                }
            }
            for (int i = 0; i < 12; i++) {
                key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
            }
            return new String(key);
        }
    }

    // ---- listeners

    void addListener(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            Registration r = new Registration(query, value, child, once);
            r.update(root, events);
            if (!once) {
                registrations.add(r);
            }
        }
        post(events);
    }

    void removeListener(Query query, Object listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if ((r.value == listener || r.child == listener) && r.query.equals(query)) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable event : events) {
                event.run();
            }
        });
    }

    /** One listener on one query, with the result last delivered to it. */
    private static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean once;
        volatile boolean active = true;
        private boolean delivered;
        private Object lastValue;
        private LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.once = once;
        }

        void update(Map<String, Object> root, List<Runnable> events) {
            LinkedHashMap<String, Object> children = query.window(get(root, query.path));
            if (value != null) {
                Object current = query.hasParams() ? (children.isEmpty() ? null : children) : get(root, query.path);
                if (!delivered || !Objects.equals(current, lastValue)) {
                    DataSnapshot snapshot = new DataSnapshot(query.getRef(), current);
                    events.add(() -> {
                        if (active) {
                            if (once) {
                                active = false;
                            }
                            value.onDataChange(snapshot);
                        }
                    });
                }
                lastValue = current;
            } else {
                childEvents(children, events);
            }
            delivered = true;
            lastChildren = children;
        }

        /** Events that turn the last delivered children into the current ones, in order. */
        private void childEvents(LinkedHashMap<String, Object> children, List<Runnable> events) {
            DatabaseReference ref = query.getRef();
            List<String> current = new ArrayList<>(lastChildren.keySet());
            for (Map.Entry<String, Object> e : lastChildren.entrySet()) {
                if (!children.containsKey(e.getKey())) {
                    current.remove(e.getKey());
                    DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(() -> {
                        if (active) {
                            child.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            int index = 0;
            String previous = null;
            // Events come child by child in the new order (added, or moved then changed); the real
            // client raises all removals, then all additions, then all moves, then all changes.
            for (Map.Entry<String, Object> e : children.entrySet()) {
                String key = e.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                String previousKey = previous;
                int at = current.indexOf(key);
                if (at < 0) {
                    current.add(index, key);
                    events.add(() -> {
                        if (active) {
                            child.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else {
                    if (at != index) {
                        current.remove(at);
                        current.add(index, key);
                        events.add(() -> {
                            if (active) {
                                child.onChildMoved(snapshot, previousKey);
                            }
                        });
                    }
                    if (!Objects.equals(lastChildren.get(key), e.getValue())) {
                        events.add(() -> {
                            if (active) {
                                child.onChildChanged(snapshot, previousKey);
                            }
                        });
                    }
                }
                previous = key;
                index++;
            }
        }
    }
}
