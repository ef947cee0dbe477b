// Stand-in for MPAndroidChart's Description (MPAndroidChart is not served): the chart's description, which the charts here never draw text for.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
