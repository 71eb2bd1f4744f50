package widget;

/** Told when the wheel starts and stops spinning. */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * Also called when stopSpinning cancels a spin, since a cancelled animator ends as well.
     */
    void onScrollingFinished(WheelView wheel);
}
