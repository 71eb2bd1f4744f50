/*
 * Mutable holder for one app's id, name, description, icon URL, author and installed flag. Every
 * field has a setter, and every field but the name has a getter, so a name can be stored through
 * this type but not read back through it.
 */
package app.game;

public class AppInfo {

    /**
     * Package-private fields, so other classes in app.game can read and write them directly
     * without going through the accessors.
     */
    String id, name, description, iconUrl, author;
    boolean installed;

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
