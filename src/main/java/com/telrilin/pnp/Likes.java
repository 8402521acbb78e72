/*
 * Holds three string values, a flag, a gender and a like, each read and written through its own
 * getter and setter without checks.
 */
package com.telrilin.pnp;

public class Likes {

    // Declare variables
    private String Flag;
    /**
     * Fields start null, so each getter returns null until its setter runs.
     */
    private String Gender;
    private String Like;

    // Table likes
    public String getLike() {
        return Like;
    }

    public void setLike(String like) {
        Like = like;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }
}
