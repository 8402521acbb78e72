/*
 * Checks the partner screen. A typed partner name is trimmed, stored under
 * Partners/<uid>/Partner/partner, confirmed with a toast, and followed by MainActivity. An empty
 * field is refused without navigation. The go-on-alone link deletes any stored partner, records
 * the user's own username under Username, and continues to MainActivity.
 */
package com.telrilin.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChoosePartnerTest extends AppTestBase {

    @Test
    public void choosesAPartnerAndGoesOnToMainActivity() {
        String uid = register("anna");
        ChoosePartnerActivity screen = open(ChoosePartnerActivity.class);
        // The spaces around the name are stripped before it is saved and quoted in the toast.
        type(screen, R.id.etPartner, " bob ");
        click(screen, R.id.btnChoosePartner);

        assertEquals("bob", value("Partners/" + uid + "/Partner/partner"));
        assertEquals("bob has been set as your partner", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity", nextScreen());
    }

    @Test
    public void emptyPartnerIsRefusedAndGoingOnAloneRemovesThePartner() {
        String uid = register("anna");
        ChoosePartnerActivity screen = open(ChoosePartnerActivity.class);
        click(screen, R.id.btnChoosePartner);
        assertEquals("Please fill in a username or look at the option below", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started by the refused click.
        assertNull(nextScreen());

        // A partner is written straight to the database so that the link has something to delete.
        db("Partners/" + uid + "/Partner/partner").setValue("bob");
        click(screen, R.id.tvChoosePartner3);
        assertNull(value("Partners/" + uid + "/Partner"));
        assertEquals("anna", value("Partners/" + uid + "/Username/username"));
        assertEquals("MainActivity", nextScreen());
    }
}
