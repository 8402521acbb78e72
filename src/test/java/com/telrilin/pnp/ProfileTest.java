/*
 * Checks that the profile screen shows the username, the partner, the gender boxes and both
 * country lists read from Partners/<uid>. The Edit Profile menu item starts the gender editor and
 * finishes the profile.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;

import java.util.Arrays;

public class ProfileTest extends AppTestBase {

    private static boolean ticked(ProfileActivity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void showsANewProfileAndOpensEditProfile() {
        register("anna");
        ProfileActivity screen = open(ProfileActivity.class);

        assertEquals("Username: anna", text(screen, R.id.tvProfileUsername));
        assertEquals("Partner: Not yet assigned", text(screen, R.id.tvProfilePartner));
        // With no preferences saved, both gender boxes are ticked and each country list holds the
        // single row "None".
        assertTrue(ticked(screen, R.id.cbProfileBoys));
        assertTrue(ticked(screen, R.id.cbProfileGirls));
        assertEquals(Arrays.asList("None"), rows(screen, R.id.lvProfileCountries));
        assertEquals(Arrays.asList("None"), rows(screen, R.id.lvProfileCountries2));

        menu(screen, R.id.menuEditProfile);
        assertEquals("EditProfileGenderActivity", nextScreen());
        // The profile finishes when it opens the editor.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsPartnerAndPreferences() {
        String uid = register("anna");
        db("Partners/" + uid + "/Partner/partner").setValue("bob");
        db("Partners/" + uid + "/Preferences/Genders").setValue("Girls");
        db("Partners/" + uid + "/Preferences/ExcludedCountries/0").setValue("African");
        // The preferred countries sit under keys 2 and 4 and are listed in key order.
        db("Partners/" + uid + "/Preferences/PreferredCountries/2").setValue("Chinese");
        db("Partners/" + uid + "/Preferences/PreferredCountries/4").setValue("Egyptian");
        ProfileActivity screen = open(ProfileActivity.class);

        assertEquals("Partner: bob", text(screen, R.id.tvProfilePartner));
        // A Girls preference leaves only the Girls box ticked, and that box is disabled.
        assertFalse(ticked(screen, R.id.cbProfileBoys));
        assertTrue(ticked(screen, R.id.cbProfileGirls));
        assertFalse(screen.findViewById(R.id.cbProfileGirls).isEnabled());
        assertEquals(Arrays.asList("Chinese", "Egyptian"), rows(screen, R.id.lvProfileCountries));
        assertEquals(Arrays.asList("African"), rows(screen, R.id.lvProfileCountries2));
    }
}
