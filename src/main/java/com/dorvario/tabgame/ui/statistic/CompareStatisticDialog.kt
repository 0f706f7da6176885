/*
 * Shows a dialog that compares two teams' statistics taken from a StatisticResponse.
 * CompareStatisticDialog hosts ContentBody, which draws a header with a close icon, the two teams
 * side by side through TeamView, and then a scrollable list of five metric rows built with
 * TeamItem. Each row owns a remembered expanded flag. Tapping a row flips the flag, and while it
 * is true HorizontalBarChartView embeds a bar chart of my team, the other team and the average. A
 * null response calls onClose instead of showing any statistics.
 */
package com.dorvario.tabgame.ui.statistic

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Moving
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.models.HSTeam
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.responses.StatisticResponse
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorDorvarioBlue
import com.dorvario.tabgame.ui.theme.colorDorvarioGreen
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.theme.toAndroidColor
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/**
 * Tag for the Logger.d calls that print both teams each time the content composes with a response.
 */
private const val LOG_TAG = "CompareStatisticDialog"

/**
 * Shows the comparison in a Dialog. usePlatformDefaultWidth = false turns off the platform's width
 * limit, so the card's own setWidth and setSubMenuPadding modifiers decide its size. A dismiss
 * request such as back or an outside tap calls the same onClose as the close icon. The dialog
 * stays visible as long as the caller keeps this composable in composition.
 */
@Composable
fun CompareStatisticDialog(
    response: StatisticResponse?,
    onClose: () -> Unit
) {
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ContentBody(response = response, onClose = onClose)
    }
}

/**
 * Builds the card with its fixed header and team row and, below them, the scrollable metric list.
 * It reads every value directly from response, so the numbers shown always match the latest
 * response passed in.
 */
@Composable
private fun ContentBody(
    response: StatisticResponse?,
    onClose: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxHeight()
            .setWidth()
            .setSubMenuPadding(),
        shape = RoundedCornerShape(10.dp),
        backgroundColor = colorBackground,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .background(colorHeader)
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HeaderText(
                    modifier = Modifier.padding(10.dp),
                    text = LocalizationManager.statisticCompare(),
                    color = colorSubtitle
                )
                // Close button in the header. It calls onClose directly and keeps no state of its
                // own.
                Icon(
                    imageVector = Icons.Filled.Cancel,
                    contentDescription = "",
                    modifier = Modifier
                        .size(40.dp)
                        .clickable { onClose() },
                    tint = colorSubtitle
                )
            }

            // With no response, the else branch calls onClose during composition, so only the
            // header is drawn before the caller is asked to close.
            if (response != null) {
                val myTeam = response.myTeam
                val otherTeam = response.otherTeam
                // Debug logging runs on every recomposition, not only once when the dialog opens.
                Logger.d(LOG_TAG, "--myTeam: $myTeam")
                Logger.d(LOG_TAG, "--otherTeam: $otherTeam")

                // The two team columns each have weight 1f, so they split the width left after the
                // wrap-content "- VS -" label equally. For example, 300 dp minus a 60 dp label
                // leaves 120 dp for each team.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        TeamView(title = LocalizationManager.statisticMyTeam(), team = myTeam)
                    }
                    HeaderText(modifier = Modifier.wrapContentWidth(), text = "- VS -", color = colorSubtitle, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        TeamView(title = LocalizationManager.statisticOtherTeam(), team = otherTeam)
                    }
                }

                // Only this column scrolls, so the header and the team row stay fixed while the
                // five metric rows and their charts move.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // remember keeps each row's expanded flag across recompositions, but the flag
                    // resets when the dialog leaves composition. Points starts expanded and the
                    // other four rows start collapsed.
                    val isShowPointsChart = remember { mutableStateOf(true) }
                    // TeamItem holds no state. It reports the toggled value, and this lambda
                    // stores it, which triggers recomposition.
                    TeamItem(
                        isExpended = isShowPointsChart.value,
                        icon = Icons.Filled.Star,
                        title = LocalizationManager.taskPoints(),
                        myValue = myTeam.points.toString(),
                        otherValue = otherTeam.points.toString()
                    ) {isShowPointsChart.value = it}
                    // The chart is composed only while the row is expanded. Collapsing the row
                    // removes the AndroidView, and expanding it again builds a new chart and plays
                    // the animation again.
                    if (isShowPointsChart.value) {
                        // Integer counts are converted to Float for the chart. The average comes
                        // from the response, not from these two teams.
                        HorizontalBarChartView(
                            myTeamLabel = myTeam.teamName,
                            otherTeamLabel = otherTeam.teamName,
                            myTeam = myTeam.points.toFloat(),
                            otherTeam = otherTeam.points.toFloat(),
                            average = response.averagePoints.toFloat()
                        )
                    }

                    // The same 1 dp header-coloured divider separates every metric row, including
                    // the last one.
                    Divider(modifier = Modifier.fillMaxWidth(), color = colorHeader, thickness = 1.dp)

                    val isShowCorrectChart = remember { mutableStateOf(false) }
                    TeamItem(
                        isExpended = isShowCorrectChart.value,
                        icon = Icons.Filled.CheckCircle,
                        title = LocalizationManager.statsSolved(),
                        myValue = myTeam.correct.toString(),
                        otherValue = otherTeam.correct.toString()
                    ) {isShowCorrectChart.value = it}
                    // Same expand pattern as the points row, with the solved counts and
                    // averageCorrect.
                    if (isShowCorrectChart.value) {
                        HorizontalBarChartView(
                            myTeamLabel = myTeam.teamName,
                            otherTeamLabel = otherTeam.teamName,
                            myTeam = myTeam.correct.toFloat(),
                            otherTeam = otherTeam.correct.toFloat(),
                            average = response.averageCorrect.toFloat()
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = colorHeader, thickness = 1.dp)

                    val isShowFailedChart = remember { mutableStateOf(false) }
                    TeamItem(
                        isExpended = isShowFailedChart.value,
                        icon = Icons.Filled.Warning,
                        title = LocalizationManager.statsFailed(),
                        myValue = myTeam.failed.toString(),
                        otherValue = otherTeam.failed.toString()
                    ) {isShowFailedChart.value = it}
                    if (isShowFailedChart.value) {
                        HorizontalBarChartView(
                            myTeamLabel = myTeam.teamName,
                            otherTeamLabel = otherTeam.teamName,
                            myTeam = myTeam.failed.toFloat(),
                            otherTeam = otherTeam.failed.toFloat(),
                            average = response.averageFailed.toFloat()
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = colorHeader, thickness = 1.dp)

                    val isShowUnFinishedChart = remember { mutableStateOf(false) }
                    // Uses the same Warning icon as the failed row, so only the title tells the
                    // two rows apart.
                    TeamItem(
                        isExpended = isShowUnFinishedChart.value,
                        icon = Icons.Filled.Warning,
                        title = LocalizationManager.statsUnfinished(),
                        myValue = myTeam.unfinished.toString(),
                        otherValue = otherTeam.unfinished.toString()
                    ) {isShowUnFinishedChart.value = it}
                    if (isShowUnFinishedChart.value) {
                        HorizontalBarChartView(
                            myTeamLabel = myTeam.teamName,
                            otherTeamLabel = otherTeam.teamName,
                            myTeam = myTeam.unfinished.toFloat(),
                            otherTeam = otherTeam.unfinished.toFloat(),
                            average = response.averageUnfinished.toFloat()
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = colorHeader, thickness = 1.dp)

                    val isShowDistanceChart = remember { mutableStateOf(false) }
                    // Distance is shown exactly as distance.toString() renders it, with no
                    // unit or rounding applied here.
                    TeamItem(
                        isExpended = isShowDistanceChart.value,
                        icon = Icons.Filled.Moving,
                        title = LocalizationManager.statisticDistance(),
                        myValue = myTeam.distance.toString(),
                        otherValue = otherTeam.distance.toString()
                    ) {isShowDistanceChart.value = it}
                    if (isShowDistanceChart.value) {
                        // Distance goes into the chart as Float while the row text uses its own
                        // toString(), so the two can be formatted differently.
                        HorizontalBarChartView(
                            myTeamLabel = myTeam.teamName,
                            otherTeamLabel = otherTeam.teamName,
                            myTeam = myTeam.distance.toFloat(),
                            otherTeam = otherTeam.distance.toFloat(),
                            average = response.averageDistance.toFloat()
                        )
                    }

                    Divider(modifier = Modifier.fillMaxWidth(), color = colorHeader, thickness = 1.dp)
                }
            } else onClose()
        }
    }
}

/**
 * Emits three children, the image, the title and the team name, straight into the caller's Column,
 * which stacks and centres them. In the image modifier, size(100.dp) comes before padding(10.dp),
 * so the border and clip act on the inner area: 100 − 2 × 10 = 80 dp circle.
 */
@Composable
private fun TeamView(title: String, team: HSTeam) {
    // Shows the team image as a 100 dp circle. The Person icon is shown as the placeholder, and
    // error is null. The tint colour filter is applied to whatever image is drawn.
    DorvarioMedia(
        TeamIconFileToDownload.initWithUrl(team.imagePath),
        modifier = Modifier
            .size(100.dp)
            .padding(10.dp)
            .border(1.dp, colorSubtitle, CircleShape)
            .clip(CircleShape),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop,
        placeHolder = rememberVectorPainter(Icons.Filled.Person),
        error = null,
        colorFilter = ColorFilter.tint(colorSubtitle)
    )
    // maxLines = 1 keeps both team columns' captions to a single line so the two columns line up.
    DescriptionsText(
        text = title,
        modifier = Modifier.padding(6.dp),
        color = colorSubtitle,
        maxLines = 1,
        fontSize = 12.sp
    )
    // The team name has no line limit, so a long name can make this column taller than the other
    // one.
    HeaderText(text = team.teamName, fontSize = 14.sp)
}

/**
 * Draws one clickable metric row: an icon with a title, then my team's value and the other team's
 * value. A click passes isExpended.not() to onSelectItem, so the caller's flag alternates between
 * true and false on each tap.
 */
@Composable
private fun TeamItem(isExpended: Boolean, icon: ImageVector, title: String, myValue: String, otherValue: String, onSelectItem: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .clickable { onSelectItem(isExpended.not()) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // One modifier is shared by all three children. Each gets weight 1f, so each takes a third
        // of the row's width, for example 100 dp each in a 300 dp row. Each child is also centred
        // vertically in the row.
        val modifier = Modifier
            .wrapContentWidth()
            .weight(1f)
            .align(Alignment.CenterVertically)

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // contentDescription is null, so accessibility services skip the icon and rely on the
            // title text next to it.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                tint = colorText
            )
            DescriptionsText(
                text = title,
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally),
                color = colorText,
                textAlign = TextAlign.Start,
                maxLines = 1,
                fontSize = 12.sp
            )
        }

        // The values are plain strings from the caller, so any formatting has to happen before
        // they are passed in.
        HeaderText(modifier = modifier, text = myValue)
        HeaderText(modifier = modifier, text = otherValue)
    }
}

/**
 * Builds a horizontal bar chart with three single-entry data sets: average at x = 0 in red, the
 * other team at x = 12 in green, and my team at x = 24 in blue. With a bar width of 10,
 * neighbouring bars are 12 − 10 = 2 units apart. The legend follows the order in which the sets
 * are added: average, other team, my team. All setup happens in factory and update is empty, so
 * the chart keeps the values it had when it was created.
 */
@Composable
private fun HorizontalBarChartView(
    myTeamLabel: String,
    otherTeamLabel: String,
    myTeam: Float,
    otherTeam: Float,
    average: Float
) {
    // The layout height of 250 is in pixels, because ViewGroup.LayoutParams takes pixels. Both
    // value axes start at 0. setFitBars adds half a bar width at the ends of the x range so the
    // outer bars are not clipped. Later calls override earlier ones: axis lines switched on above
    // are switched off again, and labels and grid lines are hidden. As a result, only the bars,
    // their value texts and the legend are drawn. Highlighting is turned off on the data after
    // setData, because getData returns the data attached by setData.
    AndroidView(
        factory = {
            val chart = HorizontalBarChart(it)
            chart.setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                250
            ))

            chart.setDrawBarShadow(false)
            chart.setDrawValueAboveBar(true)
            chart.getDescription().setEnabled(false)
            chart.setMaxVisibleValueCount(60)
            chart.setPinchZoom(false)
            chart.setBorderColor(colorDorvarioBlue.toAndroidColor())
            chart.setDrawGridBackground(false)

            val xAxis = chart.getXAxis()
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setDrawAxisLine(true)
            xAxis.setDrawGridLines(false)
            xAxis.setGranularity(10f)

            val leftAxis = chart.getAxisLeft()
            leftAxis.setDrawAxisLine(true)
            leftAxis.setDrawGridLines(true)
            leftAxis.setAxisMinimum(0f)

            val rightAxis = chart.getAxisRight()
            rightAxis.setDrawAxisLine(true)
            rightAxis.setDrawGridLines(false)
            rightAxis.setAxisMinimum(0f)

            chart.setFitBars(true)
            chart.animateY(500)

            val l = chart.getLegend()
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
            l.setDrawInside(false)
            l.setFormSize(8f)
            l.setXEntrySpace(4f)
            l.setTextColor(colorText.toAndroidColor())

            val myTeamEntries = listOf(BarEntry(2 * 12f, myTeam, null))
            val otherTeamEntries = listOf(BarEntry(1 * 12f, otherTeam, null))
            val averageEntries = listOf(BarEntry(0 * 12f, average, null))

            val averageBarSet = BarDataSet(averageEntries, LocalizationManager.statsAverage())
            averageBarSet.setColors(listOf(colorDorvarioRed.toAndroidColor()))

            val otherTeamBarSet = BarDataSet(otherTeamEntries, otherTeamLabel)
            otherTeamBarSet.setColors(listOf(colorDorvarioGreen.toAndroidColor()))

            val myTeamBarSet = BarDataSet(myTeamEntries, myTeamLabel)
            myTeamBarSet.setColors(listOf(colorDorvarioBlue.toAndroidColor()))

            averageBarSet.setValueTextColor(colorText.toAndroidColor())
            otherTeamBarSet.setValueTextColor(colorText.toAndroidColor())
            myTeamBarSet.setValueTextColor(colorText.toAndroidColor())
            averageBarSet.setDrawIcons(false)
            otherTeamBarSet.setDrawIcons(false)
            myTeamBarSet.setDrawIcons(false)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(averageBarSet)
            dataSets.add(otherTeamBarSet)
            dataSets.add(myTeamBarSet)

            val barData = BarData(dataSets)
            barData.setValueTextSize(10f)
            barData.setBarWidth(10f)

            /* Hide labels */
            chart.getXAxis().setDrawLabels(false)
            chart.getAxisLeft().setDrawLabels(false)
            chart.getAxisRight().setDrawLabels(false)

            chart.getXAxis().setDrawGridLines(false)
            chart.getAxisLeft().setDrawGridLines(false)
            chart.getAxisRight().setDrawGridLines(false)

            chart.setTouchEnabled(true)
            chart.setClickable(false)
            chart.setDoubleTapToZoomEnabled(false)
            chart.setDrawBorders(false)
            chart.setDrawGridBackground(false)
            chart.getDescription().setEnabled(false)
            chart.getAxisLeft().setDrawGridLines(false)
            chart.getAxisLeft().setDrawLabels(false)
            chart.getAxisLeft().setDrawAxisLine(false)
            chart.getXAxis().setDrawGridLines(false)
            chart.getXAxis().setDrawLabels(false)
            chart.getXAxis().setDrawAxisLine(false)
            chart.getAxisRight().setDrawGridLines(false)
            chart.getAxisRight().setDrawLabels(false)
            chart.getAxisRight().setDrawAxisLine(false)

            /* Disable highlight color */
            chart.setData(barData)
            val chartData = chart.getData()
            chartData.setHighlightEnabled(false)

            return@AndroidView chart
        },
        update = {}
    )
}
