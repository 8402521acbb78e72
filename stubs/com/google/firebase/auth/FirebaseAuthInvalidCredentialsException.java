/*
 * Stand-in for Firebase's FirebaseAuthInvalidCredentialsException: FirebaseAuth fails a task with it for
 * a malformed address or a wrong password.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
