/*
 * Stand-in for Firebase's FirebaseAuthUserCollisionException: FirebaseAuth fails a task with it for
 * an address that already has an account.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
