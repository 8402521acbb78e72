/*
 * Stand-in for Firebase's DatabaseError. The in-memory tree of FirebaseDatabase refuses no read,
 * so nothing makes one; the app's listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
