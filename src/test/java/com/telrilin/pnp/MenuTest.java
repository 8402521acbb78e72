/*
 * Opens each screen from MainActivity's menu in turn and checks which activity starts. Logging out
 * signs the user out, finishes the screen and starts LoginActivity. The test then tears the screen
 * down and writes to the database, so that a listener left behind by the destroyed screen could
 * not act unnoticed.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTestBase {

    @Test
    public void menuOpensTheScreensAndLogsOut() {
        register("anna");
        // The controller is kept so the screen can be taken through pause, stop and destroy after
        // logout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        idle();
        // Menu ids and expected screen names are paired by index.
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
        // the closed screen no longer hears of changes made after the logout
        controller.pause().stop().destroy();
        // This write and its idle() make any listener still attached to the destroyed screen run.
        // The test fails only if that throws.
        addName("0", "Liam", "Boy", "Dutch");
        idle();
    }
}
