/*
 * Mutable holder for a link's title, URL and icon, each with a getter and setter and no other
 * behavior.
 */
package app.game;

public class LinkItem {
    String title, url, icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
