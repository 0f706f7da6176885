/*
 * Shows a team's statistics as a screen of Compose cards. The view-model overload collects
 * `myTeamStatisticState`, requests a load once when it enters composition, and places the current
 * `MyTeamStatistic` inside a card over the event background; the other overload draws the same
 * content from a statistic passed in directly. `MyTeamStatisticView` stacks four cards in a lazy
 * list: task outcomes, points, solved/failed with rank, and progress with distance. Both pie
 * charts are MPAndroidChart `PieChart` views embedded through `AndroidView`, with their data sets
 * built by `pieData`.
 */
package com.dorvario.tabgame.ui.statistic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SocialDistance
import androidx.compose.material.icons.filled.StarRate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.managers.LocalizationManager
import com.dorvario.models.MyTeamStatistic
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorDorvarioGray
import com.dorvario.tabgame.ui.theme.colorDorvarioGreen
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.theme.toAndroidColor
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalDiv
import com.dorvario.tabgame.ui.widgets.TitleAndValue
import com.dorvario.tabgame.ui.widgets.VerticalDivider
import com.dorvario.tabgame.viewmodels.StatisticViewModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Renders only the scrolling statistic cards from data the caller already holds, with no
 * background, header or outer card, and with no view model involved.
 */
@Composable
fun MyTeamStatisticScreen(myTeamStatistic: MyTeamStatistic) {

    MyTeamStatisticView(myTeamStatistic)

}

/**
 * `model` defaults to `viewModel()`, which is scoped to the current ViewModelStoreOwner, so
 * recompositions reuse one instance instead of creating a new one.
 */
@Composable
fun MyTeamStatisticScreen(model: StatisticViewModel = viewModel())
{
    // `collectAsState` triggers a recomposition on each new state, so the cards below show the
    // initial state until the load publishes a result.
    val uistate by model.myTeamStatisticState.collectAsState()
    val myTeamStatistic = uistate.myTeamStatistic

    // Because the key is `Unit`, the load runs once each time this composable enters composition,
    // not on every recomposition; leaving and re-entering composition requests it again, and the
    // empty `onDispose` means no cleanup happens on exit.
    DisposableEffect(Unit) {

        model.getMyTeamStatistics()

        onDispose {
        }
    }

    Box(Modifier.fillMaxSize().background(colorBackground), contentAlignment = Alignment.Center)
    {
        // This is drawn first inside the Box, so the column below is layered on top of it.
        EventBackground()

        Column(
            Modifier
                .padding(6.dp)
                .setWidth()
                .setHeight()
        )
        {
            HeaderText(Modifier.padding(start=10.dp, end=10.dp), LocalizationManager.menuStatistics(), colorBackground)

            // The card fills whatever space the column has left below the header.
            Card(
                Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                RoundedCornerShape(10.dp),
                backgroundColor = colorBackground,
                elevation = 4.dp
            ) {
                MyTeamStatisticView(myTeamStatistic)
            }
        }
    }
}

/**
 * Items appear in a fixed order: task chart, points chart, counts and rank, then progress.
 * `clipToBounds` keeps the scrolling content from drawing outside the surrounding card.
 */
@Composable
fun MyTeamStatisticView(statistic: MyTeamStatistic)
{
    LazyColumn(Modifier.clipToBounds())
    {
        item { TaskPieChartView(statistic) }

        item { PointsPieChartsView(statistic) }

        item { MyStatisticView(statistic) }

        item { ProgressView(statistic) }
    }
}

/**
 * Draws a donut chart of task outcomes with the total task count centred in the hole. The centre
 * text comes from `totalTasks`, not from a sum of the slices, so it can differ from the slice
 * values.
 */
@Composable
fun TaskPieChartView(statistic: MyTeamStatistic) {
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        backgroundColor = colorBackground
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Box(contentAlignment = Alignment.Center) {

                // The entries and the colour list below are matched by index: solved is green,
                // failed is red, unfinished is blue and open is gray. Reordering one list without
                // the other swaps the colours.
                val list: MutableList<PieEntry> = mutableListOf(
                    PieEntry(statistic.correct.toFloat(), LocalizationManager.statsSolved()),
                    PieEntry(statistic.failed.toFloat(), LocalizationManager.statsFailed()),
                    PieEntry(statistic.unfinished.toFloat(), LocalizationManager.statsUnfinished()),
                    PieEntry(
                        statistic.openTasks.toFloat(),
                        LocalizationManager.statisticOpen()
                    )
                )

                // Compose colours are converted to Android ARGB ints because MPAndroidChart takes
                // int colours.
                PieChartView(
                    entries = list,
                    colors = listOf(
                        colorDorvarioGreen,
                        colorDorvarioRed,
                        colorDorvarioBlue,
                        colorDorvarioGray
                    ).map { it.toAndroidColor() }
                )

                // As the Box's second child, this column is centred over the chart so that the
                // icon and total sit in the chart's hole.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Filled.StarRate,
                        contentDescription = "",
                        tint = colorText
                    )
                    HeaderText(
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(6.dp),
                        statistic.totalTasks.toString(),
                        fontSize = 14.sp
                    )
                }
            }

            HeaderText(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(6.dp), LocalizationManager.menuTaskList()
            )
        }
    }
}



/**
 * Works like the task chart but with two slices: earned `points` in green and `openPoints` in
 * gray. The centre shows `totalPoints`.
 */
@Composable
fun PointsPieChartsView(statistic: MyTeamStatistic)
{
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        backgroundColor = colorBackground
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Box(contentAlignment = Alignment.Center) {

                val list: MutableList<PieEntry> = mutableListOf(
                    PieEntry(statistic.points.toFloat(), LocalizationManager.taskPoints()),
                    PieEntry(
                        statistic.openPoints.toFloat(),
                        LocalizationManager.statisticOpen()
                    )
                )

                PieChartView(
                    entries = list,
                    colors = listOf(colorDorvarioGreen, colorDorvarioGray).map { it.toAndroidColor() }
                )

                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Filled.StarRate,
                        contentDescription = "",
                        tint = colorText
                    )
                    HeaderText(
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(6.dp),
                        statistic.totalPoints.toString(),
                        fontSize = 14.sp
                    )
                }
            }

            HeaderText(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(6.dp), LocalizationManager.taskPoints()
            )
        }
    }
}

/**
 * The top row splits the width evenly between the solved and failed counts, and the rank appears
 * below the cluster section. Dividers separate the three parts.
 */
@Composable
fun MyStatisticView(statistic: MyTeamStatistic) {
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        backgroundColor = colorBackground
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The row's height is kept between 40 and 100 dp, whatever the content would otherwise
            // need.
            Row(Modifier
                .heightIn(min = 40.dp, max = 100.dp), Arrangement.Start, Alignment.CenterVertically) {

                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(1f)
                ) {
                    // Builds a value such as "5 " followed by the localized task word when
                    // `correct` is 5. In the rank call below, the label comes first and the value
                    // second, the reverse order.
                    TitleAndValue(
                        statistic.correct.toString() + " " + LocalizationManager.menuTask(),
                        LocalizationManager.statsSolved(),
                        valueColor = colorSubtitle
                    )
                }
                VerticalDivider()

                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(1f)
                ) {
                    TitleAndValue(
                        statistic.failed.toString() + " " + LocalizationManager.menuTask(),
                        LocalizationManager.statsFailed(),
                        valueColor = colorSubtitle
                    )
                }
            }

            HorizontalDiv()

            ClusterView(statistic)

            HorizontalDiv()

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(start=10.dp, top=0.dp, end=10.dp, bottom=10.dp)
                    .fillMaxWidth()
            ) {
                TitleAndValue(
                    LocalizationManager.statsRank(),
                    statistic.rank,
                    titleColor = colorSubtitle
                )
            }
        }
    }
}


/**
 * Shows `progress` as a bar and as text, then the distance under an icon.
 */
@Composable
fun ProgressView(statistic: MyTeamStatistic) {
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        backgroundColor = colorBackground
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A NaN progress leaves the bar at 0. Otherwise the value is formatted by
            // `StringHelper.asString` with 2, parsed back to a Float and divided by 100, so
            // progress is treated as a percentage: a string reading 42.5 gives 0.425 for the
            // indicator.
            var progress = 0.0f
            if (!statistic.progress.isNaN()) {
                progress =
                    StringHelper.asString(statistic.progress, 2).toFloat() / 100
            }

            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start=10.dp, top=10.dp, end=10.dp, bottom=0.dp),
                color = colorFooterIconSelected,
                backgroundColor = colorLightGray
            )

            // The text uses the same formatted string as the bar, with " %" appended.
            TitleAndValue(
                LocalizationManager.statsProgress(),
                StringHelper.asString(statistic.progress, 2) + " %",
                titleColor = colorSubtitle
            )

            HorizontalDiv()

            Icon(
                imageVector = Icons.Filled.SocialDistance, contentDescription = "", modifier = Modifier
                    .padding(start=10.dp, top=30.dp, end=10.dp, bottom=0.dp)
                    .align(Alignment.CenterHorizontally), tint = colorSubtitle)

            TitleAndValue(LocalizationManager.statisticDistance(), statistic.distance.toString(), titleColor = colorSubtitle)
        }
    }
}

/**
 * By default the chart is 200 dp tall and fills the width. `colors` must line up by index with
 * `entries`. `showLegend` switches between a square legend form and none.
 */
@Composable
fun PieChartView(modifier: Modifier = Modifier.height(200.dp).fillMaxWidth(),
                 entries: List<PieEntry>,
                 colors : List<Int>,
                 showLegend: Boolean = true)
{
    // The chart is built and configured here, and the factory runs once per view instance;
    // `update` rebuilds the data set, so entries and colors passed on later recompositions are
    // applied to the existing chart.
    AndroidView(modifier = modifier, factory = { context ->
        val chart = PieChart(context).apply {
            // Slices show raw values rather than percentages; their text is then formatted by the
            // formatter in `pieData`.
            this.usePercentValues = false
            this.dragDecelerationFrictionCoef = 0.95f
            // The hole is painted in the card background colour. The transparent circle's alpha is
            // 0, so its 60 radius ring is not visible outside the 50 radius hole.
            this.setDrawHoleEnabled(true)
            this.holeColor = colorBackground.toAndroidColor()
            this.setTransparentCircleAlpha(0)
            this.holeRadius = 50f
            this.transparentCircleRadius = 60.0f
            this.description.isEnabled = false
            // Rotation and tap highlighting are both off, so touches do not change the chart.
            this.isRotationEnabled = false
            this.isHighlightPerTapEnabled = false

            // The chart gets its data here when it is created; afterwards only `update` replaces
            // it.
            this.data = pieData(entries, colors)
            this.highlightValues(null)
            // Slice name labels are hidden, leaving only the values on the slices.
            this.setDrawEntryLabels(false)
            invalidate()
            // The 1400 ms animation is set up only in the factory, so it plays when the view is
            // created and not when `update` swaps the data.
            this.animateY(1400)

            with(legend) {
                // With the legend off, the form is NONE and the legend is drawn inside the chart
                // area.
                form = if (showLegend)
                    Legend.LegendForm.SQUARE
                else
                    Legend.LegendForm.NONE

                setDrawInside(!showLegend)
                setEntries(emptyList())

                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                this.xEntrySpace = 7f
                this.yEntrySpace = 0f

                textColor = colorSubtitle.toAndroidColor()
                yOffset = 0f
            }
        }

        chart
    }, update = { chart ->
        chart.data = pieData(entries, colors)
        chart.invalidate()
    })
}

/**
 * Creates a new data set on every call, which is needed because `update` replaces the chart's data
 * on each recomposition.
 */
private fun pieData(entries: List<PieEntry>, colors: List<Int>): PieData {
    // The data set label is empty.
    val set1 = PieDataSet(entries, "")
    // Slices have 3 units of spacing between them and shift 5 units when selected; selection is
    // disabled in `PieChartView`.
    set1.sliceSpace = 3f
    set1.selectionShift = 5f
    set1.setColors(colors)

    val data = PieData(set1)
    // Slice values are shown as whole numbers
    data.setValueFormatter(object : ValueFormatter() {
        // `toInt` truncates toward zero, so 2.9 is shown as "2". Values that came from whole
        // numbers through `toFloat` are shown unchanged.
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    })
    // Slice values are drawn at text size 11.
    data.setValueTextSize(11f)
    return data
}
