/*
 * A data holder for one photo post. The wall test writes the same field names (uid, un, ucc, burl,
 * bt, likes, tapped, active) into each document, so these property names must match the stored
 * keys.
 */
package app.model;

import java.util.List;

/**
 * A photo post of the bumpy collection; key is the document id.
 */
public class Post {
    private String uid;
    private String un;
    private String ui;
    private String ucc;
    private long udd;
    private String burl;
    /**
     * This is the post time in millis. The wall lists posts newest first by this value, as the
     * test's posts seeded a minute apart show.
     */
    private long bt;
    /**
     * This count is kept in step with tapped: a like adds the viewer's id to tapped and raises
     * likes by one. An unlike reverses both, giving "1 [u1]" and then "0 []" in the wall test.
     */
    private long likes;
    private List<String> tapped;
    /**
     * Posts with this set to false are left off the wall. The test's inactive post is newer than
     * all the others yet never appears at the top.
     */
    private boolean active;
    /**
     * This key is not stored in the document; the wall test finds each post's document through it,
     * so it holds the document id.
     */
    private String key;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public String getUcc() {
        return ucc;
    }

    public void setUcc(String ucc) {
        this.ucc = ucc;
    }

    public long getUdd() {
        return udd;
    }

    public void setUdd(long udd) {
        this.udd = udd;
    }

    public String getBurl() {
        return burl;
    }

    public void setBurl(String burl) {
        this.burl = burl;
    }

    public long getBt() {
        return bt;
    }

    public void setBt(long bt) {
        this.bt = bt;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public List<String> getTapped() {
        return tapped;
    }

    public void setTapped(List<String> tapped) {
        this.tapped = tapped;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
