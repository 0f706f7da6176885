// Stands in for MPAndroidChart (com.github.mikephil.charting): a value axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
