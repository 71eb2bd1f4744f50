/*
 * Holds a title and an alias; the alias can be set but has no getter.
 */
package app.game;

public class NamedEntry {

    String title, alias;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
