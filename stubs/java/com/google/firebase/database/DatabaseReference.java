// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the stand-in
// FirebaseDatabase's in-memory store. setValue keeps the value as given; getStoredValue and
// getChildrenKeys read back what was stored.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public final class DatabaseReference {
    private static long lastPushTime;
    private static int pushCount;

    private final FirebaseDatabase database;
    /** "" for the root, otherwise segments joined with '/'. */
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at a path below this one ("a" or "a/b"). */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("pathString");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            for (char c : new char[] {'.', '#', '$', '[', ']'}) {
                if (segment.indexOf(c) >= 0) {
                    throw new IllegalArgumentException("invalid path segment: " + segment);
                }
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new DatabaseReference(database, joined.toString());
    }

    /** A child with a new key, unique and ordered by creation time. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        int count;
        synchronized (DatabaseReference.class) {
            if (now <= lastPushTime) {
                now = lastPushTime;
                pushCount++;
            } else {
                lastPushTime = now;
                pushCount = 0;
            }
            count = pushCount;
        }
        return child(String.format(Locale.ROOT, "-%013d%06d", now, count));
    }

    /**
     * Replaces what is stored at and below this path with the value; null removes it. A value
     * stored on an ancestor path is left as it is (not merged).
     */
    public void setValue(Object value) {
        synchronized (database.store) {
            database.store.remove(path);
            database.store.subMap(below(), true, belowEnd(), false).clear();
            if (value != null) {
                database.store.put(path, value);
            }
        }
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path from the root, as "/a/b" ("/" for the root). */
    public String getPath() {
        return "/" + path;
    }

    // --- for tests: reading back what was stored ---

    /**
     * The value stored at this path, as given to setValue. If none was stored here but values
     * were stored below, a map from child key to the child's stored value; otherwise null.
     */
    public Object getStoredValue() {
        synchronized (database.store) {
            if (database.store.containsKey(path)) {
                return database.store.get(path);
            }
            List<String> keys = childKeys();
            if (keys.isEmpty()) {
                return null;
            }
            Map<String, Object> children = new LinkedHashMap<>();
            for (String key : keys) {
                children.put(key, child(key).getStoredValue());
            }
            return children;
        }
    }

    /** Keys of the children that hold stored values, in sorted order. */
    public List<String> getChildrenKeys() {
        synchronized (database.store) {
            return Collections.unmodifiableList(childKeys());
        }
    }

    private List<String> childKeys() {
        TreeSet<String> keys = new TreeSet<>();
        String prefix = below();
        for (String stored : database.store.subMap(prefix, true, belowEnd(), false).keySet()) {
            String rest = stored.substring(prefix.length());
            int slash = rest.indexOf('/');
            String key = slash < 0 ? rest : rest.substring(0, slash);
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new ArrayList<>(keys);
    }

    /** Every path strictly below this one starts with this prefix. */
    private String below() {
        return path.isEmpty() ? "" : path + "/";
    }

    /** The first string after all those that start with below(). */
    private String belowEnd() {
        return path.isEmpty() ? "\uffff" : path + "0"; // '0' is the character after '/'
    }

    @Override
    public String toString() {
        return "DatabaseReference(" + getPath() + ")";
    }
}
