/*
 * Stand-in for Firebase's FirebaseAuthInvalidUserException: FirebaseAuth fails a task with it for
 * an address that has no account.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
