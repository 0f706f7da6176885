// Stands in for MPAndroidChart (com.github.mikephil.charting): the slices of a pie, with the gap between them.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() { return sliceSpace; }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public float getSelectionShift() { return selectionShift; }

    public void setSelectionShift(float shift) { selectionShift = shift; }
}
