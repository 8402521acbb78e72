/*
 * Plain data holder with three string properties, Name, Gender and Flag, each read and written
 * only through its getter and setter, with no checks.
 */
package com.telrilin.pnp;

public class RemainingNames {

    private String Name, Gender, Flag;

    //Getters and setters
    public String getName(){
        return Name;
    }
    public void setName(String Name){
        this.Name = Name;
    }
    public String getFlag(){
        return Flag;
    }
    public void setFlag(String Flag){
        this.Flag = Flag;
    }

    public String getGender(){
        return Gender;
    }
    public void setGender(String Gender){
        this.Gender = Gender;
    }

}
