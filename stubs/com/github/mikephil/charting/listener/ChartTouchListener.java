// Stand-in for MPAndroidChart's ChartTouchListener (MPAndroidChart is not served): the gestures a chart tells its listener about.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
