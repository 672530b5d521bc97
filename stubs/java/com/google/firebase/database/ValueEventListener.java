package com.google.firebase.database;

/** Stand-in for firebase-database's ValueEventListener: told the whole value at a query, later on the main thread. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
