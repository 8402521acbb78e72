/*
 * Holds a partner string and a username string, stored as given through plain getters and setters.
 */
package com.telrilin.pnp;

public class NewPartner {
    private String Partner, Username;

    public String getPartner() {
        return Partner;
    }
    public void setPartner(String partner) {
        this.Partner = partner;
    }

    public String getUsername() {
        return Username;
    }
    public void setUsername(String username) {
        this.Username = username;
    }
}
