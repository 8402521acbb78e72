/*
 * Stand-in for Firebase's AuthResult: what a successful sign-in task of FirebaseAuth holds. The app
 * reads nothing from it; it asks FirebaseAuth for the signed-in user instead.
 */
package com.google.firebase.auth;

public class AuthResult {
}
