/*
 * Holds a disliked name and its gender, with getter and setter pairs so Firebase can map it to and
 * from records.
 */
package com.telrilin.pnp;

public class Dislikes {
    private String Dislike;
    private String Gender;

    public String getDislike() {
        return Dislike;
    }

    public void setDislike(String dislike) {
        Dislike = dislike;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }
}
