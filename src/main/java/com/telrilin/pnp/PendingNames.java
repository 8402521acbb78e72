/*
 * Holds a pending name with its flag and gender as three strings, each set and read through a
 * matching getter and setter. Values are stored exactly as passed, including null, with no checks.
 */
package com.telrilin.pnp;

public class PendingNames {
    private String PendingName, PendingFlag, PendingGender;

    public String getPendingName() {
        return PendingName;
    }

    public void setPendingName(String pendingname) {
        this.PendingName = pendingname;
    }

    public String getPendingFlag() {
        return PendingFlag;
    }

    public void setPendingFlag(String pendingflag) {
        this.PendingFlag = pendingflag;
    }

    public String getPendingGender() {
        return PendingGender;
    }

    public void setPendingGender(String pendinggender) {
        this.PendingGender = pendinggender;
    }
}
