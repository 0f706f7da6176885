// Stands in for MPAndroidChart (com.github.mikephil.charting): the bar data set interface a BarData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    String getLabel();

    int getColor(int index);

    int getValueTextColor();
}
