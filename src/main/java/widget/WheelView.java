/*
 * Keeps a float position in item units: spin animates it from where it stands by a number of
 * items, and each frame goes through setPosition, which clamps or wraps it, tells change listeners
 * when the whole-part item changes and redraws. onDraw stacks rows of equal height from the item
 * at the floor of the position, shifted up by the fraction, reusing one cached view per adapter
 * index. Scroll listeners hear when each animation starts and ends; a cancelled spin also ends, so
 * they hear its end too.
 */
package widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import widget.adapter.BaseWheelAdapter;

/**
 * A vertical wheel showing the adapter's items, visibleItems rows at a time; spin rolls it on by a
 * number of items over a given time, until it ends or is stopped.
 */
public class WheelView extends View {
    private BaseWheelAdapter adapter;
    /**
     * Keyed by adapter index and handed back to the adapter as convertView; a new adapter clears
     * it.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final ArrayList<WheelScrollListener> scrollingListeners = new ArrayList<>();
    private final ArrayList<WheelChangeListener> changingListeners = new ArrayList<>();
    /**
     * Row height is getHeight() / visibleItems, so this must be at least 1 before drawing.
     */
    private int visibleItems = 1;
    private boolean cyclic;
    private Interpolator interpolator;
    private ValueAnimator animator;
    /** Scroll position in items; its whole part is the current item. */
    private float position;
    private int currentItem;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(BaseWheelAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    /** Rolls the wheel on by the given number of items over the given time in ms. */
    public void spin(int items, int time) {
        stopSpinning();
        // Example: from position 2.5, spin(10, 1000) animates 2.5 to 12.5 over one second.
        animator = ValueAnimator.ofFloat(position, position + items);
        animator.setDuration(time);
        if (interpolator != null)
            animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (WheelScrollListener listener : scrollingListeners)
                    listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so a later stopSpinning has nothing to cancel.
                animator = null;
                for (WheelScrollListener listener : scrollingListeners)
                    listener.onScrollingFinished(WheelView.this);
            }
        });
        animator.start();
    }

    /** Stops a running spin where it is. */
    public void stopSpinning() {
        if (animator != null)
            animator.cancel();
    }

    private void setPosition(float newPosition) {
        position = newPosition;
        int count = adapter == null ? 0 : adapter.getCount();
        if (!cyclic && count > 0)
            position = Math.max(0, Math.min(position, count - 1));
        // Wraps negative positions too: with count 6, position -1.3 floors to -2, -2 % 6 is -2,
        // and adding 6 gives 4.
        int item = count > 0 ? (((int) Math.floor(position)) % count + count) % count : 0;
        // Listeners fire only on a change, so a spin that starts at item 0 and stays inside it
        // tells them nothing.
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (WheelChangeListener listener : changingListeners)
                listener.onChanged(this, old, item);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || getWidth() == 0 || getHeight() == 0)
            return;
        int itemHeight = getHeight() / visibleItems;
        int first = (int) Math.floor(position);
        // Example: height 300 with 3 visible rows gives 100 px rows; position 4.25 draws items 4
        // to 7 at y -25, 75, 175 and 275, the extra row filling the gap at the bottom.
        float offset = (position - first) * itemHeight;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int row = 0; row <= visibleItems; row++) {
            // Cyclic wheels wrap the index as setPosition does; otherwise rows past the last item
            // are left empty.
            int index = first + row;
            if (cyclic)
                index = (index % count + count) % count;
            else if (index >= count)
                break;
            View item = itemViews.get(index);
            item = adapter.getView(index, item, null);
            itemViews.put(index, item);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, row * itemHeight - offset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
