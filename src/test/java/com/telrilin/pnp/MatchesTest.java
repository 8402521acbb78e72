/*
 * Checks the matches screen, which splits liked names into a boys list and a girls list. Without a
 * partner it shows all of the user's likes. With a partner it shows only names both users liked,
 * where the name and gender must agree while case is ignored. The delete menu removes ticked names
 * from Likes and returns them to RemainingNames. When there is nothing to list, message rows take
 * the place of names, and delete refuses to act on them.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MatchesTest extends AppTestBase {

    private static void like(String uid, String name, String gender, String flag) {
        // push() stores each like under a generated key, as the app does.
        db("Likes/" + uid).push().setValue(entry("like", name, "gender", gender, "flag", flag));
    }

    private static List<Object> boys(MatchesActivity screen) {
        return rows(screen, R.id.lvBoys);
    }

    @Test
    public void showsTheNamesBothPartnersLiked() {
        // The partner's likes differ from the user's in case for Liam and in gender for Noah.
        String bob = register("bob");
        like(bob, "liam", "boy", "Dutch");
        like(bob, "Emma", "Girl", "English");
        like(bob, "Noah", "Girl", "French");
        signOut();
        String anna = register("anna");
        // The partner is stored as "Bob", but the registered username is "bob". The header quotes
        // the stored spelling, and the lookup still finds the user.
        db("Partners/" + anna + "/Partner/partner").setValue("Bob");
        like(anna, "Liam", "Boy", "Dutch");
        like(anna, "Emma", "Girl", "English");
        like(anna, "Noah", "Boy", "French");
        like(anna, "Sofia", "Girl", "Spanish");
        MatchesActivity screen = open(MatchesActivity.class);

        assertEquals("These are all your matches with your partner Bob:", text(screen, R.id.tvMatches1));
        assertEquals("Boys", text(screen, R.id.tvBoys));
        // Liam matches despite the case difference. Noah does not, because the genders differ.
        assertEquals(Arrays.asList("Liam"), boys(screen));
        assertEquals(Arrays.asList("Emma"), rows(screen, R.id.lvGirls));
    }

    @Test
    public void deletesTickedNamesAndPutsThemBack() {
        addName("0", "Liam", "Boy", "Dutch");
        addName("1", "Noah", "Boy", "French");
        addName("2", "Emma", "Girl", "English");
        String uid = register("anna");
        MainActivity picking = open(MainActivity.class);
        // Agreeing once per seeded name likes all three and empties RemainingNames.
        for (int i = 0; i < 3; i++) {
            click(picking, R.id.iv_agree);
        }
        assertNull(value("RemainingNames/" + uid));
        MatchesActivity screen = open(MatchesActivity.class);
        assertEquals("These are all your likes:", text(screen, R.id.tvMatches1));
        assertEquals(2, boys(screen).size());
        assertEquals(Arrays.asList("Emma"), rows(screen, R.id.lvGirls));

        // Delete with nothing ticked only asks for a selection, and all three likes remain.
        menu(screen, R.id.menuDelete);
        assertEquals("Select a name you want to delete from your matches", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Map<?, ?>) value("Likes/" + uid)).size());

        // The order within the boys list is not fixed, so Liam's row is looked up.
        int liam = boys(screen).indexOf("Liam");
        tick(screen, R.id.lvBoys, liam);
        tick(screen, R.id.lvGirls, 0);
        menu(screen, R.id.menuDelete);
        assertEquals(Arrays.asList("Noah"), boys(screen));
        assertEquals(Collections.emptyList(), rows(screen, R.id.lvGirls));
        Map<?, ?> likes = (Map<?, ?>) value("Likes/" + uid);
        assertEquals(1, likes.size());
        assertEquals("Noah", ((Map<?, ?>) likes.values().iterator().next()).get("like"));
        // Deleted likes go back under their original NewNames keys, with the field "name" in place
        // of "like".
        assertEquals(entry("0", entry("name", "Liam", "gender", "Boy", "flag", "Dutch"),
                "2", entry("name", "Emma", "gender", "Girl", "flag", "English")), value("RemainingNames/" + uid));
    }

    @Test
    public void messagesWhenThereIsNothingToShow() {
        String bob = register("bob");
        like(bob, "Liam", "Boy", "Dutch");
        // create() without idle() lets the delete menu run before the likes load. It still toasts
        // and deletes nothing. showedToast checks every toast shown, not only the latest.
        MatchesActivity screen = Robolectric.buildActivity(MatchesActivity.class).create().get();
        menu(screen, R.id.menuDelete);
        assertTrue(ShadowToast.showedToast("No names to delete from your list yet"));
        // The menu press drained the looper, so the like has loaded by now.
        assertEquals(Arrays.asList("Liam"), boys(screen));
        assertEquals(1, ((Map<?, ?>) value("Likes/" + bob)).size());
        signOut();

        String anna = register("anna");
        screen = open(MatchesActivity.class);
        // With no likes, the boys list holds two message rows, and delete treats the list as
        // empty.
        assertEquals(Arrays.asList("You don't have any likes yet", "Keep on swiping!"), boys(screen));
        menu(screen, R.id.menuDelete);
        assertEquals("No names to delete from your list yet", ShadowToast.getTextOfLatestToast());

        db("Partners/" + anna + "/Partner/partner").setValue("bob");
        screen = open(MatchesActivity.class);
        // A registered partner with no shared likes gets its own message.
        assertEquals(Arrays.asList("Sorry you don't have any matches with bob yet", "Keep on swiping!"), boys(screen));

        db("Partners/" + anna + "/Partner/partner").setValue("carl");
        screen = open(MatchesActivity.class);
        // A partner name with no registered user gets a third message.
        assertEquals(Arrays.asList("Your partner has not been registered yet", "Please check if you wrote his/her username correctly"), boys(screen));
        menu(screen, R.id.menuDelete);
        assertEquals("No names to delete from your list yet", ShadowToast.getTextOfLatestToast());
    }
}
