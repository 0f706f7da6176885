// Stands in for MPAndroidChart (com.github.mikephil.charting): the formatter that turns a slice or bar value into its text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
