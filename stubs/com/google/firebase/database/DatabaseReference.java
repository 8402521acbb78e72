/*
 * Stand-in for Firebase's DatabaseReference: a path into the in-memory tree of FirebaseDatabase
 * (see there). Only what the app calls is here.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    /** A new child whose key is unique and sorts after every key pushed before. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Stores the value here, replacing what was; null removes it. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** Called now and after every change of the data here, until it is removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }
}
