/*
 * Drives the add-name screen through propose and reads the results back from the database with
 * value(). A first proposal only creates a PendingNames entry. A second identical proposal of
 * name, country and gender removes that entry, writes the name to NewNames and copies it into each
 * registered user's RemainingNames under the same key. A Unisex proposal is handled as one Boy
 * half and one Girl half. Blank names and names that already exist for that gender are refused
 * with a toast and write nothing.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class AddNamesTest extends AppTestBase {

    /**
     * The spinners are set by finding each label's position in the string array that fills them,
     * so a label missing from the array gives -1. idle() drains the main looper before the click,
     * so the selection changes are handled before the add button reads them.
     */
    private static void propose(AddNamesActivity screen, String name, String country, String gender) {
        type(screen, R.id.etName, name);
        Spinner countries = screen.findViewById(R.id.sprCountries);
        countries.setSelection(Arrays.asList(screen.getResources().getStringArray(R.array.countries)).indexOf(country));
        Spinner genders = screen.findViewById(R.id.sprGender);
        genders.setSelection(Arrays.asList(screen.getResources().getStringArray(R.array.gender)).indexOf(gender));
        idle();
        click(screen, R.id.btnAdd);
    }

    @Test
    public void aNameProposedTwiceIsApprovedForEveryUser() {
        // The seeded name takes key "0", and the approved name later appears under key "2". In
        // these tests the new key is one more than the number of NewNames entries: one seeded
        // entry gives 2, and none gives 1.
        addName("0", "Liam", "Boy", "Dutch");
        // A second user is registered after signing the first out, so the approval must reach the
        // RemainingNames of both users.
        String anna = register("anna");
        signOut();
        String bob = register("bob");
        AddNamesActivity screen = open(AddNamesActivity.class);

        propose(screen, "noAH", "French", "Boy");
        Map<?, ?> pending = (Map<?, ?>) value("PendingNames");
        // "noAH" is stored as "Noah", with the first letter upper-case and the rest lower-case.
        // The pending entry sits under a generated key, so the test reads the only value rather
        // than a path.
        assertEquals(entry("pendingName", "Noah", "pendingFlag", "French", "pendingGender", "Boy"), pending.values().iterator().next());
        assertEquals("Thanks!! 'Noah' is waiting for approval", ShadowToast.getTextOfLatestToast());
        // One entry means the seeded name is still the only approved one.
        assertEquals(1, ((Map<?, ?>) value("NewNames")).size());
        // The name field is emptied after an accepted proposal.
        assertEquals("", text(screen, R.id.etName));

        // Typed already normalised, this proposal matches the pending one and so approves it.
        propose(screen, "Noah", "French", "Boy");
        assertNull(value("PendingNames"));
        Map<String, Object> noah = entry("name", "Noah", "flag", "French", "gender", "Boy");
        assertEquals(noah, value("NewNames/2"));
        assertEquals(noah, value("RemainingNames/" + anna + "/2"));
        assertEquals(noah, value("RemainingNames/" + bob + "/2"));
        assertEquals("Name successfully added to the database", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unisexIsApprovedAsABoyAndAGirl() {
        addName("0", "Liam", "Boy", "Dutch");
        String uid = register("anna");
        AddNamesActivity screen = open(AddNamesActivity.class);

        propose(screen, "Alex", "Greek", "Unisex");
        // A single Unisex proposal makes two pending entries, one for each gender.
        assertEquals(2, ((Map<?, ?>) value("PendingNames")).size());

        propose(screen, "Alex", "Greek", "Unisex");
        assertNull(value("PendingNames"));
        // The two halves take consecutive keys, 2 then 3, after the single seeded name.
        assertEquals(entry("name", "Alex", "flag", "Greek", "gender", "Boy"), value("NewNames/2"));
        assertEquals(entry("name", "Alex", "flag", "Greek", "gender", "Girl"), value("NewNames/3"));
        // Each half is also copied into the user's RemainingNames under its own key.
        assertEquals(value("NewNames/2"), value("RemainingNames/" + uid + "/2"));
        assertEquals(value("NewNames/3"), value("RemainingNames/" + uid + "/3"));
    }

    @Test
    public void oneApprovedHalfOfUnisexLeavesTheOtherPending() {
        register("anna");
        AddNamesActivity screen = open(AddNamesActivity.class);
        // The Boy proposal stays pending. The Unisex proposal that follows counts as its second
        // Boy proposal, so only the Boy half is approved.
        propose(screen, "Alex", "Greek", "Boy");
        propose(screen, "Alex", "Greek", "Unisex");

        // NewNames was empty, so the approved half takes key "1".
        assertEquals(entry("name", "Alex", "flag", "Greek", "gender", "Boy"), value("NewNames/1"));
        Map<?, ?> pending = (Map<?, ?>) value("PendingNames");
        assertEquals(1, pending.size());
        // The remaining pending entry is the Girl half.
        assertEquals("Girl", ((Map<?, ?>) pending.values().iterator().next()).get("pendingGender"));
    }

    @Test
    public void emptyAndExistingNamesAreRefused() {
        addName("0", "Liam", "Boy", "Dutch");
        register("anna");
        AddNamesActivity screen = open(AddNamesActivity.class);

        // A name made only of whitespace is treated as empty.
        propose(screen, " ", "Dutch", "Boy");
        assertEquals("Please fill in a name", ShadowToast.getTextOfLatestToast());

        // The existing-name check ignores case, and the toast quotes the stored spelling.
        propose(screen, "liam", "Dutch", "Boy");
        assertEquals("'Liam' for a Boy already exists in database", ShadowToast.getTextOfLatestToast());

        // For Unisex the refusal asks for a gender, because one gender of the name is already
        // taken.
        propose(screen, "liam", "Dutch", "Unisex");
        assertEquals("'Liam' for a Boy already exists in database, please specify the gender", ShadowToast.getTextOfLatestToast());
        assertNull(value("PendingNames"));
        assertEquals(1, ((Map<?, ?>) value("NewNames")).size());
    }

    @Test
    public void genderSpinnerRecoloursTheNameField() {
        register("anna");
        AddNamesActivity screen = open(AddNamesActivity.class);
        EditText name = screen.findViewById(R.id.etName);
        Spinner genders = screen.findViewById(R.id.sprGender);
        // Each row holds the text colour and hint colour expected for the gender at that spinner
        // position, 0 to 2.
        int[][] colours = {
                {R.color.colorPrimaryDark, R.color.colorPrimaryDarkHint},
                {R.color.colorAccent, R.color.colorAccentHint},
                {R.color.black, R.color.blackhint}};
        for (int i = 0; i < colours.length; i++) {
            genders.setSelection(i);
            idle();
            assertEquals(screen.getColor(colours[i][0]), name.getCurrentTextColor());
            assertEquals(screen.getColor(colours[i][1]), name.getCurrentHintTextColor());
        }
    }
}
