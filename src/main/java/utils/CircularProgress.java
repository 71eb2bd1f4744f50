/*
 * Each setter stores its value and calls invalidate, and onDraw paints a full background oval and
 * then a foreground arc of 360 * value degrees starting at -90, the top. In ring style the stroke
 * is a tenth of the smaller side and the bounds move in by half of it, so the stroke stays inside
 * the padding.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Turn-timer ring drawn over a seat: the part of the circle still left (value 1 = full, 0 = empty)
 * is painted in the foreground colour, clockwise from the top, either as a filled pie or as a ring.
 */
public class CircularProgress extends View {
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean pieStyle;
    private float value = 1f;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent by default, so only the foreground shows until a background colour is set.
        backgroundPaint.setColor(0);
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setPieStyle(boolean pieStyle) {
        this.pieStyle = pieStyle;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 x 100 view in ring style gets a 10 px stroke and bounds 5 px inside the
        // padding.
        float stroke = pieStyle ? 0 : Math.min(getWidth(), getHeight()) / 10f;
        bounds.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        Paint.Style style = pieStyle ? Paint.Style.FILL : Paint.Style.STROKE;
        foregroundPaint.setStyle(style);
        backgroundPaint.setStyle(style);
        foregroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setStrokeWidth(stroke);
        canvas.drawOval(bounds, backgroundPaint);
        canvas.drawArc(bounds, -90, 360 * value, pieStyle, foregroundPaint);
    }
}
