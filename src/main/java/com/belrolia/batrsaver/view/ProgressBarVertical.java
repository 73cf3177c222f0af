/*
 * Shows a standard ProgressBar upright and lets the user drag it. Measuring, sizing and drawing
 * all swap width and height, so the parent bar lays itself out as if it were horizontal and the
 * canvas is turned to match. Touch moves map the finger's height to a progress value. Each
 * setProgress call replays the last stored size so the bar's drawable is laid out again.
 */
package com.belrolia.batrsaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class ProgressBarVertical extends ProgressBar {

    public ProgressBarVertical(Context context) {
        super(context);
    }

    public ProgressBarVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * Rotating by -90 degrees and shifting by the view height maps the bar's horizontal start to
     * the bottom edge, so progress fills upward.
     */
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * The specs are passed to the parent swapped and the result is swapped back, so the parent
     * measures a horizontal bar whose length is this view's height.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    private int lastWidth, lastHeight, lastOldWidth, lastOldHeight;

    /**
     * The parent receives height as width, which keeps its drawable bounds in the rotated frame.
     * The unswapped values are stored so setProgress can repeat this call.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        this.lastWidth = w;
        this.lastHeight = h;
        this.lastOldWidth = oldw;
        this.lastOldHeight = oldh;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:

                // The top of the view gives the maximum and the bottom gives zero. With max 100
                // and height 200, a touch at y 50 gives i 25 and progress 75, and a touch at y 250
                // gives -25, which setProgress raises to 0.
                int i = (int) (getMax() * event.getY() / getHeight());
                setProgress(getMax() - i);
                this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                setPressed(false);
                break;
        }
        return true;
    }

    synchronized public void setProgress(int iprogress) {
        if (iprogress < 0) {
            super.setProgress(0);
        } else {
            super.setProgress(iprogress);
        }

        this.onSizeChanged(lastWidth, lastHeight, lastOldWidth, lastOldHeight);
    }

}
