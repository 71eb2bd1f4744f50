/*
 * Mutable key, label and value triple with an enabled flag.
 */
package app.game;

public class KeyValueItem {

    String key, label, value;
    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the label, ignoring key, value and enabled. It throws if either
        // label is null or if obj is not a KeyValueItem.
        return (label.contentEquals(((KeyValueItem) obj).getLabel()));
    }
}
