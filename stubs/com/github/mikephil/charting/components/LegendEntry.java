// Stands in for MPAndroidChart (com.github.mikephil.charting): one legend row: a coloured form and its label.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
