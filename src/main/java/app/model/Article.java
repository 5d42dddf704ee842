/*
 * A data holder for one article, with a getter and setter for each field. Firestore's toObject
 * fills it by property name. ArticleActivity reads the title and url from it, and the article list
 * passes the id, url, deeplink and title on as intent extras.
 */
package app.model;

/**
 * An article of the articles, ovulation and yoga collections; id is the document id.
 */
public class Article {
    private String id;
    private String title;
    private String cat;
    private String abs;
    private String banner;
    private String url;
    private String deeplink;
    private long wk;
    /**
     * This is the sort key: the article list orders the articles collection by this field and
     * pages through it in that order.
     */
    private long last;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public long getWk() {
        return wk;
    }

    public void setWk(long wk) {
        this.wk = wk;
    }

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }
}
