package widget;

/** Told each time the item at the wheel's centre changes. */
public interface WheelChangeListener {
    /**
     * Both values are item indexes from 0 to the adapter's count minus 1.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
