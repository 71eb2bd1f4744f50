/*
 * Getters and setters pair one-to-one with the fields; getUserName and setUserName map to the name
 * field. Nothing is validated or derived.
 */
package app.game;

/**
 * Plain holder for a user's id, name, table id, avatar and active flag.
 */
public class UserInfo {
    /**
     * Package-private, so classes in app.game can also reach these fields directly.
     */
    String userId, name, tableId, avatar;
    boolean active;

    public String getUserName() {
        return name;
    }

    public void setUserName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
