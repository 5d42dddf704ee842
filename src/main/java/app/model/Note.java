/*
 * A data holder for one notification, filled by property name through a setter for each field. The
 * type is a plain string rather than an enum, so any stored value passes through as it is.
 */
package app.model;

/**
 * A notification of notifications/{uid}/nt; time is in millis.
 */
public class Note {
    private String title;
    private String body;
    private String type;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
