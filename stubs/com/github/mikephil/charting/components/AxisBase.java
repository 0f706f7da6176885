// Stands in for MPAndroidChart (com.github.mikephil.charting): an axis: its line, grid lines, labels and minimum.
package com.github.mikephil.charting.components;

public class AxisBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private Float axisMinimum = null;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    /**
     * Stored but not applied to any labels in this stub; in the library it sets the least interval
     * between axis labels.
     */
    public void setGranularity(float granularity) { this.granularity = granularity; }

    public float getGranularity() { return granularity; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    /** The set minimum, else [dataMin]. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }
}
