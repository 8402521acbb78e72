/*
 * Checks the login screen. Correct credentials sign the user in, show a toast, finish the screen
 * and start MainActivity. Each kind of mistake gets its own message: empty fields, an unknown
 * username, a wrong password, and no network. The two text links that switch between login and
 * registration are checked too.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInToMainActivity() {
        register("anna");
        // Signing out after registering makes the login below the only source of a current user.
        signOut();
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.etUsername, "anna");
        type(screen, R.id.etPassword, "secret1");
        click(screen, R.id.btnLogin);

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("MainActivity", nextScreen());
    }

    @Test
    public void loginMistakesShowTheirMessages() {
        register("anna");
        signOut();
        LoginActivity screen = open(LoginActivity.class);

        // Both fields are still empty at this click.
        click(screen, R.id.btnLogin);
        assertEquals("Please fill in both username and password", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etUsername, "bob");
        type(screen, R.id.etPassword, "secret1");
        click(screen, R.id.btnLogin);
        // An unknown username is reported in the error text view, not by toast.
        assertEquals("Username does not exist", text(screen, R.id.tvLoginUsernameError));

        type(screen, R.id.etUsername, "anna");
        type(screen, R.id.etPassword, "wrong12");
        click(screen, R.id.btnLogin);
        assertEquals("Login failed... Username or password incorrect", ShadowToast.getTextOfLatestToast());
        // A known username clears the username error left by the previous attempt.
        assertEquals("", text(screen, R.id.tvLoginUsernameError));

        // With no active network, a correct password still fails with the connection message, and
        // nobody is signed in.
        offline();
        type(screen, R.id.etPassword, "secret1");
        click(screen, R.id.btnLogin);
        assertEquals("Login failed... please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen());
    }

    @Test
    public void linksJoinRegistrationAndLogin() {
        RegistrationActivity registration = open(RegistrationActivity.class);
        click(registration, R.id.tvRegister2);
        assertEquals("LoginActivity", nextScreen());

        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tvRegister);
        // The login screen finishes when it opens registration. The registration-to-login step
        // above is not checked for finishing.
        assertTrue(login.isFinishing());
        assertEquals("RegistrationActivity", nextScreen());
    }
}
