/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. Accounts (an
 * address, a password and a uid) live in memory while the app runs; one user at a time is signed in.
 * Only what the app calls is here. Its tasks come from the real play-services-tasks and report to
 * their listeners on the main thread.
 */
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** Address, in lower case, to {password, uid}. */
    private final Map<String, String[]> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Makes the account, with a new uid, and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String address = email.toLowerCase(Locale.ROOT);
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Not a valid address: " + email));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("A password needs 6 characters or more"));
        }
        if (accounts.containsKey(address)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("An account already uses " + email));
        }
        accounts.put(address, new String[] {password, UUID.randomUUID().toString()});
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account = accounts.get(email.toLowerCase(Locale.ROOT));
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("No account uses " + email));
        }
        if (!account[0].equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Wrong password for " + email));
        }
        currentUser = new FirebaseUser(account[1]);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
