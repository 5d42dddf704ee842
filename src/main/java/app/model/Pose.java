/*
 * A data holder for one yoga pose with string fields only, each with a getter and setter, so a
 * document converts into it by property name.
 */
package app.model;

/**
 * A yoga pose of the poses collection; id is the document id.
 */
public class Pose {
    /**
     * This field has a setter, so the document id can be copied in after conversion; a stored
     * field of the same name is not needed.
     */
    private String id;
    private String title;
    private String sub;
    private String thumb;
    private String url;
    private String deeplink;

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

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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
}
