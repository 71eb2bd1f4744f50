package widget.adapter;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the wheel's items: how many there are and the view of each. */
public abstract class BaseWheelAdapter {
    public abstract int getCount();

    /**
     * WheelView passes an index within 0 to getCount() minus 1, the view cached for it, and a null
     * parent.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
