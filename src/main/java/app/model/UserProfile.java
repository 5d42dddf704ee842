/*
 * A data holder for the users/{uid} document, with a getter and setter for each field, so
 * Firestore converts it by property name. The fields are read and written by the sign-in, set-up
 * and wall flows.
 */
package app.model;

/**
 * The users/{uid} document: dates in millis (0 when unset), name, email, photo, country, weight in
 * kg and height in cm.
 */
public class UserProfile {
    /**
     * A freshly created profile stores 0 here. A new bumpy post copies this value into the post's
     * own udd, as the upload test checks against the seeded due date.
     */
    private long udd;
    private long umd;
    /**
     * The name is written from the Google account only when the profile is first made. A known
     * user's stored name stays as it was after signing in again.
     */
    private String un;
    private String ue;
    /**
     * This field is left null when the Google account has no photo.
     */
    private String ui;
    private String uc;
    private String ur;
    private long urc;
    private String ul;
    private double uwt;
    private double uwh;

    public long getUdd() {
        return udd;
    }

    public void setUdd(long udd) {
        this.udd = udd;
    }

    public long getUmd() {
        return umd;
    }

    public void setUmd(long umd) {
        this.umd = umd;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getUe() {
        return ue;
    }

    public void setUe(String ue) {
        this.ue = ue;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public String getUc() {
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    public String getUr() {
        return ur;
    }

    public void setUr(String ur) {
        this.ur = ur;
    }

    public long getUrc() {
        return urc;
    }

    public void setUrc(long urc) {
        this.urc = urc;
    }

    public String getUl() {
        return ul;
    }

    public void setUl(String ul) {
        this.ul = ul;
    }

    public double getUwt() {
        return uwt;
    }

    public void setUwt(double uwt) {
        this.uwt = uwt;
    }

    public double getUwh() {
        return uwh;
    }

    public void setUwh(double uwh) {
        this.uwh = uwh;
    }
}
