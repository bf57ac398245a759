// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory database, a map from
// path to stored value, reached through DatabaseReference. Nothing leaves the process.
package com.google.firebase.database;

import java.util.TreeMap;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Stored values by path ("a/b/c"); guarded by itself. */
    final TreeMap<String, Object> store = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root; reference.setValue(null) empties the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
