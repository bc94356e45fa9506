// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
