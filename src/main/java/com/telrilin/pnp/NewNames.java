/*
 * Holds one name entry as four strings (name, flag, gender and likes), each read and written
 * through its getter and setter, with values stored as given and no checks.
 */
package com.telrilin.pnp;

public class NewNames {
    private String Name, Flag, Gender, Likes;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public String getLikes() {
        return Likes;
    }

    public void setLikes(String likes) {
        this.Likes = likes;
    }
}
