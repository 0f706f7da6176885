/*
 * A PieChart callback that leaves the chart it is given unchanged.
 */
package com.dorvario.tabgame.ui.statistic

import com.github.mikephil.charting.charts.PieChart

val pieChartCallback: (PieChart) -> Unit = { }
