/*
 * Checks the app's opening: each splash screen hands on to the next after its exact delay, with a
 * fade, ending at registration. A user already signed in skips registration for the main screen.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void splashScreensFadeIntoRegistration() throws ClassNotFoundException {
        // create() alone, so that no drawn frame moves the clock past the timers' start
        Activity screen = Robolectric.buildActivity(Splashscreen2.class).create().get();
        String[] chain = {"Splashscreen3", "Splashscreen4", "Splashscreen5", "RegistrationActivity"};
        int[] millis = {700, 700, 700, 2000};
        for (int i = 0; i < chain.length; i++) {
            // Idling one millisecond short and then the last one pins each timer exactly: 700 ms
            // per splash screen, 2000 ms before registration.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis[i] - 1));
            assertNull(nextIntent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Intent next = nextIntent();
            // The short class name starts with a dot relative to the package, which is stripped.
            assertEquals(chain[i], next.getComponent().getShortClassName().replace(".", ""));
            assertEquals(R.anim.fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.fade_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
            assertTrue(screen.isFinishing());
            // RegistrationActivity, the last hop, is not built; splash screens get create() alone
            // again.
            if (i < 3) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create().get();
            }
        }
    }

    @Test
    public void signedInUserIsSentOnToMainActivity() {
        register("anna");
        RegistrationActivity screen = open(RegistrationActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("MainActivity", nextScreen());
    }
}
