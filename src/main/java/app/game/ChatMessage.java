package app.game;

/**
 * Holds one chat message's sender, avatar, text and timestamp; text and timestamp have setters but
 * no getters.
 */
public class ChatMessage {
    String senderId;
    String senderName;
    String avatarUrl;
    String text;
    String timestamp;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
