// Stand-in for MPAndroidChart's Highlight (MPAndroidChart is not served): a chosen entry's values and its position on the chart in pixels.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final float mY;
    private final float mXPx;
    private final float mYPx;

    public Highlight(float x, float y, float xPx, float yPx) {
        mX = x;
        mY = y;
        mXPx = xPx;
        mYPx = yPx;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getXPx() {
        return mXPx;
    }

    public float getYPx() {
        return mYPx;
    }
}
