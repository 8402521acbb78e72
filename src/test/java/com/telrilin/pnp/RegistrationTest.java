/*
 * Checks the registration screen against the in-memory auth and database. A good sign-up stores
 * the username, copies the seeded name list to the new user and moves on, while each bad input
 * shows its own message. The second test reuses one screen, so earlier input stays in the fields.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

    @Test
    public void registersCopiesTheNamesAndGoesOnToChoosePartner() {
        // Seeds names before the screen opens, so there is a list to copy.
        addName("0", "Liam", "Boy", "Dutch");
        addName("1", "Emma", "Girl", "English");
        RegistrationActivity screen = open(RegistrationActivity.class);
        type(screen, R.id.etRegisterMail, "anna");
        type(screen, R.id.etRegisterPassword, "secret1");
        click(screen, R.id.btnRegister);

        String uid = uid();
        assertEquals("anna", value("Partners/" + uid + "/Username/username"));
        assertNotNull(value("NewNames"));
        assertEquals(value("NewNames"), value("RemainingNames/" + uid));
        assertEquals("ChoosePartnerActivity", nextScreen());
        signOut();
        // The account address is expected to be the username plus @hotmail.com, and a failed
        // sign-in leaves no user, so equal uids prove it.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@hotmail.com", "secret1");
        assertEquals(uid, uid());
    }

    @Test
    public void registrationMistakesShowTheirMessages() {
        register("anna");
        signOut();
        RegistrationActivity screen = open(RegistrationActivity.class);

        type(screen, R.id.etRegisterMail, "bob");
        click(screen, R.id.btnRegister);
        assertEquals("Please fill in both username and password", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etRegisterPassword, "12345");
        click(screen, R.id.btnRegister);
        assertEquals(screen.getString(R.string.Error_weak_password), text(screen, R.id.tvRegisterPasswordError));

        type(screen, R.id.etRegisterMail, "bob smith");
        type(screen, R.id.etRegisterPassword, "secret1");
        click(screen, R.id.btnRegister);
        assertEquals(screen.getString(R.string.Error_invalid_email), text(screen, R.id.tvRegisterUsernameError));
        // The earlier password message must clear once the password is long enough.
        assertEquals("", text(screen, R.id.tvRegisterPasswordError));

        type(screen, R.id.etRegisterMail, "anna");
        click(screen, R.id.btnRegister);
        assertEquals(screen.getString(R.string.Error_user_exists), text(screen, R.id.tvRegisterUsernameError));

        offline();
        type(screen, R.id.etRegisterMail, "bob");
        click(screen, R.id.btnRegister);
        assertEquals("Registration failed, please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen());
    }
}
