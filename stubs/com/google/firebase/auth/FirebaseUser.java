/*
 * Stand-in for Firebase's FirebaseUser: the signed-in account of FirebaseAuth, known by its uid.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
