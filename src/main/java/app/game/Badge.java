/*
 * Mutable holder for a badge's title, type, id, count and level, each reached through its own
 * getter and setter.
 */
package app.game;

public class Badge {
    String title, type, id;
    /**
     * Both start at 0 until set, since int fields default to zero.
     */
    int count, level;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
