// Stand-in for MPAndroidChart's ColorTemplate (MPAndroidChart is not served): a ready set of slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] ㆀㅎㆀㅞㅎㅖㅎㆀㆀㆀ = {
            Color.rgb(244, 184, 45), Color.rgb(255, 102, 25), Color.rgb(43, 190, 124),
            Color.rgb(0, 141, 247), Color.rgb(255, 79, 79)
    };
}
