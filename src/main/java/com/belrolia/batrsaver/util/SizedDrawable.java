/*
 * Wraps another drawable and reports a fixed width and height. The wrapped drawable is drawn
 * shrunk to fit, never enlarged, and centered in that box. The constructor fixes the bounds and
 * then calls setDrawable. initDrawing rebuilds the scale-and-translate matrix only when the
 * intrinsic size changes, and draw applies that matrix around the wrapped draw. Alpha and color
 * filter calls have no effect.
 */
package com.belrolia.batrsaver.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SizedDrawable extends Drawable {
    private Drawable mDrawable;

    private Matrix mDrawMatrix = null;
    private final int mWidth;
    private final int mHeight;

    public SizedDrawable(Drawable drawable, int width, int height) {
        mWidth = width;
        mHeight = height;
        setBounds(0, 0, mWidth, mHeight);
        setDrawable(drawable);
    }

    private void initDrawing(Drawable drawable) {
        // The wrapped drawable always draws at its own intrinsic size; all fitting is done by the
        // matrix.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        // mDrawable is still the previous drawable here, which is why setDrawable calls this
        // before assigning. The matrix is kept when the intrinsic size is unchanged.
        if (mDrawable == null || mDrawMatrix == null
                || mDrawable.getIntrinsicHeight() != drawable.getIntrinsicHeight()
                || mDrawable.getIntrinsicWidth() != drawable.getIntrinsicWidth()) {
            mDrawMatrix = new Matrix();

            int dwidth = drawable.getIntrinsicWidth();
            int dheight = drawable.getIntrinsicHeight();

            float scale = 1.0f;
            if (dwidth <= mWidth && dheight <= mHeight) {
                scale = 1.0f; // no need to scale
            } else {
                float scaleWidth = (float) mWidth / dwidth;
                float scaleHeight = (float) mHeight / dheight;
                // Example: a 48x48 box and a 96x64 drawable give 0.5 and 0.75, so scale 0.5 and a
                // 48x32 result.
                scale = Math.min(scaleWidth, scaleHeight);
            }

            float dx = (int) ((mWidth - dwidth * scale) * 0.5f + 0.5f);
            // The 0.5 is added before truncation so the offset rounds to the nearest pixel. In the
            // 48x32 example, dy = 16*0.5+0.5 = 8.5, which truncates to 8, and dx is 0.
            float dy = (int) ((mHeight - dheight * scale) * 0.5f + 0.5f);

            if (scale != 1) {
                mDrawMatrix.setScale(scale, scale);
            }

            if (dx != 0 || dy != 0) {
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            // Restoring to this count undoes the concat, so later drawing on the canvas is not
            // scaled.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.concat(mDrawMatrix);
            mDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setDrawable(Drawable drawable) {
        // A null argument is ignored and the previous drawable stays in use.
        if (drawable != null) {
            initDrawing(drawable);
            mDrawable = drawable;
        }
    }
}
