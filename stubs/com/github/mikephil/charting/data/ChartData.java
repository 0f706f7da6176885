// Stands in for MPAndroidChart (com.github.mikephil.charting): the data sets of a chart with their value text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.List;

public class ChartData<T> {
    private final List<T> dataSets;
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private float valueTextSize = 9f;
    private boolean highlightEnabled = true;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() { return dataSets; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    /**
     * Stored only; nothing in this stub reads it for tap highlighting, unlike the library.
     */
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return highlightEnabled; }
}
