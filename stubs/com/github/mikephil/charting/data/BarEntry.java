// Stands in for MPAndroidChart (com.github.mikephil.charting): one bar at position x with value y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final Object data;

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.data = data;
    }

    public Object getData() { return data; }
}
