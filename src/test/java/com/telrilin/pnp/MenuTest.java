package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class MenuTest extends AppTestBase {

    @Test
    public void menuOpensTheScreensAndLogsOut() {
        register("anna");
        MainActivity screen = open(MainActivity.class);
        int[] items = {R.id.menuPartner, R.id.menuAddNames, R.id.menuProfile, R.id.menuMatches};
        String[] screens = {"ChoosePartnerActivity", "AddNamesActivity", "ProfileActivity", "MatchesActivity"};
        for (int i = 0; i < items.length; i++) {
            menu(screen, items[i]);
            assertEquals(screens[i], nextScreen());
        }

        menu(screen, R.id.menuLogout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(screen.isFinishing());
        assertEquals("LoginActivity", nextScreen());
    }
}
