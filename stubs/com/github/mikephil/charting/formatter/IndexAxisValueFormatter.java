// Stand-in for MPAndroidChart's IndexAxisValueFormatter (MPAndroidChart is not served): an axis value's label is the text at that index.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size() || index != (int) value) return "";
        return mValues.get(index);
    }
}
