package app.game;

/**
 * Holds one chat message's sender, avatar, text and time; the sender's name and the time have setters
 * but no getters.
 */
public class ChatMessage {
    String senderId;
    String message;
    String avatarUrl;
    String time;
    String sender;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
