// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory database, a map from
// path to stored value, reached through DatabaseReference. Nothing leaves the process.
package com.google.firebase.database;

import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final TreeMap<String, Object> store = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The root; reference.setValue(null) empties the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(store, "");
    }
}
