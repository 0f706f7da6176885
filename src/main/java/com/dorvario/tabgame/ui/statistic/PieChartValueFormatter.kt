/*
 * Shows pie chart values as whole numbers followed by a space.
 */
package com.dorvario.tabgame.ui.statistic

import com.github.mikephil.charting.formatter.ValueFormatter

class PieChartValueFormatter : ValueFormatter() {
    /**
     * toInt truncates toward zero, so 12.9f gives "12 ".
     */
    override fun getFormattedValue(value: Float): String = "${value.toInt()} "
}
