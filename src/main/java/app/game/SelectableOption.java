/*
 * Option with a key, label, value and selected flag, compared for equality by key and sorted with
 * selected options first.
 */
package app.game;

public class SelectableOption implements Comparable {

    String key, label, value;
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
        // Equality uses only the key, so two options with the same key but different labels are
        // equal.
        return (key.contentEquals(((SelectableOption) obj).getKey()));
    }

    @Override
    public String toString() {
        // Returns the label alone, which may be null.
        return this.label;
    }

    @Override
    public int compareTo(Object another) {
        // The arguments are swapped so that selected options sort first. With this unselected and
        // another selected, compare(true, false) gives 1, which places this after.
        return Boolean.compare(((SelectableOption) another).isSelected(), this.selected);
    }
}
