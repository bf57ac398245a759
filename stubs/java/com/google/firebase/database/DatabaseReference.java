// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the stand-in
// FirebaseDatabase's in-memory store. setValue keeps the value as given; getStoredValue and
// getChildrenKeys read back what was stored.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DatabaseReference {
    private static int pushCount;

    private final TreeMap<String, Object> store;
    /** "" for the root, otherwise "/a/b". */
    private final String path;

    DatabaseReference(TreeMap<String, Object> store, String path) {
        this.store = store;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(store, path + "/" + pathString);
    }

    /** A child with a new key, unique and ordered by creation time. */
    public DatabaseReference push() {
        return child(String.format(Locale.ROOT, "-%013d%06d", System.currentTimeMillis(), ++pushCount));
    }

    /** Replaces what is stored at and below this path with the value; null removes it. */
    public void setValue(Object value) {
        // Applied at once here; Firebase's setValue writes asynchronously and returns a Task.
        store.remove(path);
        store.subMap(path + "/", path + "/\uffff").clear();
        if (value != null) {
            store.put(path, value);
        }
    }

    /** The value stored at this path, as given to setValue, or null. */
    public Object getStoredValue() {
        return store.get(path);
    }

    /** Keys of the children that hold stored values, in sorted order. */
    public List<String> getChildrenKeys() {
        TreeSet<String> keys = new TreeSet<>();
        for (String stored : store.subMap(path + "/", path + "/\uffff").keySet()) {
            keys.add(stored.substring(path.length() + 1).split("/")[0]);
        }
        return new ArrayList<>(keys);
    }
}
