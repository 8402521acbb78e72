/*
 * Walks the three-step preferences editor, each screen handing the next one an intent: gender,
 * then excluded countries, then preferred countries. Each screen shows how many names match the
 * current choices and updates the count on every tick. Four names are seeded, and one of them is
 * Unisex. The gender screen counts three of them before any tick, so it does not count the Unisex
 * name there. Saved choices are read back from Partners/<uid>/Preferences, and the last test
 * checks that a saved exclusion survives a tap made before loading ends.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class EditProfileTest extends AppTestBase {

    private static final String LEFT = "Names left in database: ";

    private void addNames() {
        addName("0", "Liam", "Boy", "Dutch");
        addName("1", "Noah", "Boy", "French");
        addName("2", "Emma", "Girl", "Dutch");
        addName("3", "Alex", "Unisex", "African");
    }

    @Test
    public void savesGenderAndCountriesThenShowsTheProfile() {
        addNames();
        String uid = register("anna");
        EditProfileGenderActivity gender = open(EditProfileGenderActivity.class);
        // With no box ticked the count is 3, the Boy and Girl names together.
        assertEquals(LEFT + 3, text(gender, R.id.tvEGProfileRemainingNames));
        click(gender, R.id.cbEGProfileBoys);
        // Ticking Boys leaves Liam and Noah.
        assertEquals(LEFT + 2, text(gender, R.id.tvEGProfileRemainingNames));
        click(gender, R.id.btnEGProfile);
        assertEquals("Boys", value("Partners/" + uid + "/Preferences/Genders"));

        Intent next = nextIntent();
        // The intent from the gender screen is reused, so this screen starts with the count it
        // carries.
        EditProfileBadCountriesActivity bad = open(EditProfileBadCountriesActivity.class, next);
        assertEquals(LEFT + 2, text(bad, R.id.tvECBProfileRemainingNames));
        // Row 3 is Dutch. Excluding it removes Liam and leaves Noah.
        tick(bad, R.id.lvECBProfileCountries, 3);
        assertEquals(LEFT + 1, text(bad, R.id.tvECBProfileRemainingNames));
        click(bad, R.id.btnECBProfile);
        // An excluded country is stored under its row index as key.
        assertEquals(entry("3", "Dutch"), value("Partners/" + uid + "/Preferences/ExcludedCountries"));

        next = nextIntent();
        EditProfileGoodCountriesActivity good = open(EditProfileGoodCountriesActivity.class, next);
        assertEquals(LEFT + 1, text(good, R.id.tvECProfileRemainingNames));
        // The excluded country is left out of the preferred list, so positions shift. French sits
        // at position 5 here, and its key when saved is also 5.
        assertEquals(15, rows(good, R.id.lvECProfileCountries).size());
        assertFalse(rows(good, R.id.lvECProfileCountries).contains("Dutch"));
        assertEquals("French", rows(good, R.id.lvECProfileCountries).get(5));
        tick(good, R.id.lvECProfileCountries, 5);
        click(good, R.id.btnECProfile);
        assertEquals("French", value("Partners/" + uid + "/Preferences/PreferredCountries/5"));
        assertEquals("Preferences saved", ShadowToast.getTextOfLatestToast());
        assertEquals("ProfileActivity", nextScreen());

        ProfileActivity profile = open(ProfileActivity.class);
        // The profile reflects the saved choices: only Boys ticked, French preferred and Dutch
        // excluded.
        assertTrue(((CheckBox) profile.findViewById(R.id.cbProfileBoys)).isChecked());
        assertFalse(((CheckBox) profile.findViewById(R.id.cbProfileGirls)).isChecked());
        assertEquals(Arrays.asList("French"), rows(profile, R.id.lvProfileCountries));
        assertEquals(Arrays.asList("Dutch"), rows(profile, R.id.lvProfileCountries2));
    }

    @Test
    public void namesLeftFollowTheTicks() {
        addNames();
        String uid = register("anna");
        EditProfileGenderActivity gender = open(EditProfileGenderActivity.class);
        click(gender, R.id.cbEGProfileGirls);
        // Ticking Girls alone leaves Emma. Ticking Boys as well brings the count back to the three
        // Boy and Girl names.
        assertEquals(LEFT + 1, text(gender, R.id.tvEGProfileRemainingNames));
        click(gender, R.id.cbEGProfileBoys);
        assertEquals(LEFT + 3, text(gender, R.id.tvEGProfileRemainingNames));

        // Opened without an intent and with no gender saved, this screen counts all four names,
        // the Unisex one included. Excluding row 0, African, removes Alex.
        EditProfileBadCountriesActivity bad = open(EditProfileBadCountriesActivity.class);
        assertEquals(LEFT + 4, text(bad, R.id.tvECBProfileRemainingNames));
        tick(bad, R.id.lvECBProfileCountries, 0);
        assertEquals(LEFT + 3, text(bad, R.id.tvECBProfileRemainingNames));

        // The gender is now saved directly in the database. A freshly opened screen works from it:
        // Emma and Alex make 2, and excluding Dutch leaves 1.
        db("Partners/" + uid + "/Preferences/Genders").setValue("Girls");
        bad = open(EditProfileBadCountriesActivity.class);
        assertEquals(LEFT + 2, text(bad, R.id.tvECBProfileRemainingNames));
        tick(bad, R.id.lvECBProfileCountries, 3);
        assertEquals(LEFT + 1, text(bad, R.id.tvECBProfileRemainingNames));
    }

    @Test
    public void savedExclusionsStayTickedAndEarlyTapsCount() {
        addNames();
        String uid = register("anna");
        db("Partners/" + uid + "/Preferences/ExcludedCountries/3").setValue("Dutch");
        // create() without idle() leaves the database read undelivered, so the tick on row 0 lands
        // before the saved exclusion arrives. The idle inside tick then delivers it. Both rows end
        // up checked and both are saved.
        EditProfileBadCountriesActivity bad = Robolectric.buildActivity(EditProfileBadCountriesActivity.class).create().get();
        tick(bad, R.id.lvECBProfileCountries, 0);
        assertTrue(((ListView) bad.findViewById(R.id.lvECBProfileCountries)).isItemChecked(3));
        assertEquals(LEFT + 1, text(bad, R.id.tvECBProfileRemainingNames));
        click(bad, R.id.btnECBProfile);
        assertEquals(entry("0", "African", "3", "Dutch"), value("Partners/" + uid + "/Preferences/ExcludedCountries"));
        // The next screen receives the count as a string extra holding the full label text.
        assertEquals(LEFT + 1, nextIntent().getStringExtra(EditProfileBadCountriesActivity.REMAININGNAMES));
    }
}
