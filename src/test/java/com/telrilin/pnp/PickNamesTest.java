/*
 * Checks the name picker on MainActivity. It shows one remaining name at a time with its flag and
 * a gender colour. Agree and disagree record a like or dislike, remove the name from the user's
 * RemainingNames, and move on to the next name. The gender preference and excluded countries
 * narrow the choice. Clicks made before the first name loads are refused. Agreeing with a name the
 * registered partner also liked shows a match toast.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PickNamesTest extends AppTestBase {

    private static int flag(MainActivity screen) {
        // Reads the resource id the flag drawable was created from, so tests compare against
        // R.drawable values.
        return shadowOf(((ImageView) screen.findViewById(R.id.ivFlag)).getDrawable()).getCreatedFromResId();
    }

    private static int colour(MainActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvName)).getCurrentTextColor();
    }

    @Test
    public void likesAndDislikesRemainingNames() {
        addName("0", "Liam", "Boy", "Dutch");
        addName("1", "Noah", "Boy", "Dutch");
        String uid = register("anna");
        MainActivity screen = open(MainActivity.class);
        // Opening the picker records a LastLogin value for the user.
        assertNotNull(value("Partners/" + uid + "/LastLogin"));

        String first = text(screen, R.id.tvName);
        // Either seeded name may come first, so the key is derived from the name shown.
        String key = first.equals("Liam") ? "0" : "1";
        assertEquals(R.drawable.dutchflag, flag(screen));
        // A Boy name is coloured with colorPrimaryDark.
        assertEquals(screen.getColor(R.color.colorPrimaryDark), colour(screen));

        click(screen, R.id.iv_agree);
        Map<?, ?> likes = (Map<?, ?>) value("Likes/" + uid);
        assertEquals(1, likes.size());
        assertEquals(entry("like", first, "gender", "Boy", "flag", "Dutch"), likes.values().iterator().next());
        assertNull(value("RemainingNames/" + uid + "/" + key));
        // The like also increments the name's likes counter in NewNames. It reads back as a Long,
        // 1L.
        assertEquals(1L, value("NewNames/" + key + "/likes"));
        String second = text(screen, R.id.tvName);
        assertEquals(first.equals("Liam") ? "Noah" : "Liam", second);

        click(screen, R.id.iv_disagree);
        Map<?, ?> dislikes = (Map<?, ?>) value("Dislikes/" + uid);
        // A dislike stores the name and gender but no flag, and it leaves the likes counter unset.
        assertEquals(entry("dislike", second, "gender", "Boy"), dislikes.values().iterator().next());
        assertNull(value("RemainingNames/" + uid));
        assertNull(value("NewNames/" + (key.equals("0") ? "1" : "0") + "/likes"));
        // Once RemainingNames is empty, a message replaces the name, the flag turns blank, and a
        // toast points to the preferences.
        assertEquals("Sorry, no names left", text(screen, R.id.tvName));
        assertEquals(R.drawable.blank, flag(screen));
        assertEquals("Review your preferences or add more names to the database to continue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void genderPreferenceAndExcludedCountriesLimitThePick() {
        addName("0", "Liam", "Boy", "Spanish");
        addName("1", "Emma", "Girl", "Dutch");
        addName("2", "Sofia", "Girl", "Spanish");
        String uid = register("anna");
        // Girls excludes Liam, and excluding Dutch removes Emma, so Sofia is the only name left.
        db("Partners/" + uid + "/Preferences/Genders").setValue("Girls");
        db("Partners/" + uid + "/Preferences/ExcludedCountries/3").setValue("Dutch");
        MainActivity screen = open(MainActivity.class);

        assertEquals("Sofia", text(screen, R.id.tvName));
        assertEquals(screen.getColor(R.color.colorAccent), colour(screen));
        assertEquals(R.drawable.spanishflag, flag(screen));
        click(screen, R.id.iv_disagree);
        assertEquals("Sorry, no names left", text(screen, R.id.tvName));
    }

    @Test
    public void buttonsWaitWhileTheFirstNameLoads() {
        addName("0", "Liam", "Boy", "Dutch");
        String uid = register("anna");
        // create() without idle() means the first name has not loaded yet. An early click is
        // refused with a toast, and no like is written.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).create().get();
        screen.findViewById(R.id.iv_agree).performClick();
        assertEquals("Searching for names, please be patient", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("Liam", text(screen, R.id.tvName));
        assertNull(value("Likes/" + uid));
    }

    @Test
    public void likeThatThePartnerGaveIsAMatch() {
        addName("0", "Emma", "Girl", "English");
        register("bob");
        // The partner-to-be likes Emma first, so the second user's like of Emma is a match.
        click(open(MainActivity.class), R.id.iv_agree);
        signOut();
        String uid = register("anna");
        db("Partners/" + uid + "/Partner/partner").setValue("bob");
        MainActivity screen = open(MainActivity.class);

        assertEquals("Emma", text(screen, R.id.tvName));
        click(screen, R.id.iv_agree);
        // showedToast searches every toast shown, since the empty-list toast can follow the match
        // toast.
        assertTrue(ShadowToast.showedToast("MATCHALERT!! Check it in the menu!"));
    }

    @Test
    public void partnerWhoHasNotRegisteredYetGivesNoMatch() {
        addName("0", "Emma", "Girl", "English");
        String uid = register("anna");
        db("Partners/" + uid + "/Partner/partner").setValue("bob");
        // Another user's record is written to Partners, yet none of them is named bob, so there is
        // no match.
        db("Partners/someone/LastLogin").setValue("Fri Dec 18 14:00:00 GMT+0000 2026");
        MainActivity screen = open(MainActivity.class);

        click(screen, R.id.iv_agree);
        assertFalse(ShadowToast.showedToast("MATCHALERT!! Check it in the menu!"));
        assertNotNull(value("Likes/" + uid));
        assertEquals("Sorry, no names left", text(screen, R.id.tvName));
    }
}
