/*
 * Stand-in for Firebase's FirebaseAuthWeakPasswordException: FirebaseAuth fails a task with it for
 * a password under 6 characters.
 */
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends Exception {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
