/*
 * An immutable strip entry that is set once through the constructor, with its three fields only
 * read back afterwards. The type ties the entry to one ExtraType category.
 */
package app.model;

/**
 * One entry of the home screen's category strip.
 */
public class ExtraItem {
    private final String title;
    private final int icon;
    private final ExtraType type;

    public ExtraItem(String title, int icon, ExtraType type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public ExtraType getType() {
        return type;
    }
}
