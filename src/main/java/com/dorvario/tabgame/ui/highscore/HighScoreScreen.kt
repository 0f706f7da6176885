/*
 * Shows the high score screen. On first composition it asks StatisticViewModel for the player's
 * own team statistics and HighScoreViewModel for the high score, then draws whatever their
 * collected state flows hold. A successful, enabled response is drawn either as a coop progress
 * view (a pie chart of played against remaining points) or as a ranked team list with a header row
 * and a footer row for the player's own team. A disabled response or a high score error switches
 * to EmptyHighScore. Rows come from HighScoreItem, whose click callbacks reach StatisticViewModel,
 * and the compare state then opens a team dialog, a compare dialog or an error message.
 */
package com.dorvario.tabgame.ui.highscore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.managers.LocalizationManager
import com.dorvario.models.HSTeam
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.statistic.CompareStatisticDialog
import com.dorvario.tabgame.ui.statistic.MyTeamStatisticDialog
import com.dorvario.tabgame.ui.statistic.PieChartView
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorDorvarioGray
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.toAndroidColor
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.HighScoreViewModel
import com.dorvario.tabgame.viewmodels.StatisticViewModel
import com.github.mikephil.charting.data.PieEntry

private const val LOG_TAG = "HighScoreScreen"

/**
 * Builds the whole screen from two view model states, and from isEmptyView, which decides whether
 * EmptyHighScore is drawn.
 */
@Composable
fun HighScoreScreen() {
    val highScoreViewModel: HighScoreViewModel = viewModel()
    val statisticViewModel: StatisticViewModel = viewModel()
    // The high score and compare states are kept as State holders and read through `by`. The
    // holders themselves, not a snapshot of their values, are passed to the error actions below.
    val highScoreStateDelegate = highScoreViewModel.highScoreStateState.collectAsState()
    val highScoreState by highScoreStateDelegate
    val myTeamStatisticState by statisticViewModel.myTeamStatisticState.collectAsState()
    val compareStatisticStateDelegate = statisticViewModel.compareStatisticState.collectAsState()
    val compareStatisticState by compareStatisticStateDelegate
    val myTeamStatistic = myTeamStatisticState.myTeamStatistic
    val context = LocalContext.current
    // Remembered across recompositions and false at first, so the empty placeholder is not shown
    // before any response has been handled.
    var isEmptyView by remember { mutableStateOf(false) }
    // Keyed on Unit, so both requests run once when the screen enters composition and not on every
    // recomposition. Nothing needs undoing, so onDispose is empty.
    DisposableEffect(Unit) {
        statisticViewModel.getMyTeamStatistics()
        highScoreViewModel.getHighScore()
        onDispose {
        }
    }
    // Fills the screen with the background colour and centres the content column over
    // EventBackground.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground),
        contentAlignment = Alignment.Center
    ) {
        EventBackground()
        Column(
            modifier = Modifier.padding(6.dp).setWidth().setHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title row: the title takes all free width through weight(1f), which pushes the
            // refresh icon to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HeaderText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f), text = LocalizationManager.menuHighScore(),
                    textAlign = TextAlign.Start,
                    color = colorBackground
                )
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = "",
                    modifier = Modifier
                        .clickable {
                            // Only the high score is requested again. My team statistics are
                            // loaded only by the effect above.
                            highScoreViewModel.getHighScore()
                        },
                    tint = colorBackground
                )
            }
            // weight(1f) lets the card take all height left under the title row inside the column.
            Card(
                modifier = Modifier
                    .padding(10.dp)
                    .weight(1f)
                    .fillMaxSize(),
                shape = RoundedCornerShape(10.dp),
                backgroundColor = colorBackground,
                elevation = 4.dp
            ) {
                // isEmptyView is read here, before this same pass may write it further down. A
                // change of the flag therefore shows or hides the placeholder on the following
                // recomposition.
                if (isEmptyView) {
                    EmptyHighScore()
                }
                // Everything below, the compare dialogs included, is drawn only after a successful
                // high score response. Error state is handled in the last branch.
                if (highScoreState.isSuccessResponse()) {
                    // May be null even on success; the list view then shows only its header and
                    // footer rows.
                    val list = highScoreState.highScoreResponse?.highScoreList
                    // A response with isHighScoreEnabled false counts as empty and sets
                    // isEmptyView below.
                    if (highScoreState.highScoreResponse != null && highScoreState.highScoreResponse!!.isHighScoreEnabled) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start

                        ) {
                            // Coop mode shows shared progress in place of the ranking.
                            if (highScoreState.highScoreResponse != null && highScoreState.highScoreResponse!!.isCoopMode) {
                                // Missing point values fall back to 0. A missing max therefore
                                // takes the plain points branch.
                                val coopPlayedPoints =
                                    highScoreState.highScoreResponse?.coopPlayedPoints ?: 0
                                val coopMaxPoints =
                                    highScoreState.highScoreResponse?.coopMaxPoints ?: 0
                                // The pie is drawn only with a positive maximum. Its second slice
                                // is computed as max minus played.
                                if (coopMaxPoints > 0) {
                                    // Text shown in the middle of the pie. It falls back to "~"
                                    // when the response has no percent string.
                                    val description =
                                        highScoreState.highScoreResponse?.coopPercentString
                                            ?: "~"
                                    Row(
                                        Modifier.padding(top = 20.dp),
                                        horizontalArrangement = Arrangement.Start,

                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Box(
                                            modifier = Modifier,
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Two slices, played and remaining. For example,
                                            // played 30 and max 120 give slices of 30 and 90, in
                                            // the primary button colour and the gray. No legend is
                                            // drawn.
                                            PieChartView(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .fillMaxHeight(0.5f),
                                                entries = listOf(
                                                    PieEntry(coopPlayedPoints.toFloat()),
                                                    PieEntry((coopMaxPoints - coopPlayedPoints).toFloat())
                                                ),
                                                colors = listOf(
                                                    colorBtnPrimary.toAndroidColor(),
                                                    colorDorvarioGray.toAndroidColor()
                                                ),
                                                showLegend = false
                                            )
                                            HeaderText(
                                                modifier = Modifier
                                                    .align(Alignment.Center)
                                                    .padding(6.dp),
                                                text = description
                                            )
                                        }
                                    }
                                    Row(
                                        Modifier
                                            .fillMaxSize(),
                                        horizontalArrangement = Arrangement.Start,

                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Reads, for example, "30 <of> 120" with the localized
                                        // task points label on the next line.
                                        // LocalizationManager.of() supplies the joining word.
                                        HeaderText(
                                            text = "$coopPlayedPoints ${LocalizationManager.of()} $coopMaxPoints\n${LocalizationManager.taskPoints()}"
                                        )
                                    }
                                } else {
                                    // With no positive maximum there is no share to chart, so only
                                    // the played points are shown, at 60% of the available height.
                                    Row(
                                        Modifier
                                            .fillMaxWidth()
                                            .fillMaxHeight(0.6f),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        HeaderText(
                                            text = "$coopPlayedPoints\n${LocalizationManager.taskPoints()}"
                                        )
                                    }
                                }
                            } else {
                                // Column captions for rank, team name and points, each given an
                                // equal share of the row width. The last caption is end-aligned.
                                Row(
                                    Modifier
                                        .background(colorHeader)
                                        .padding(12.dp),
                                    horizontalArrangement = Arrangement.Start,

                                    verticalAlignment = Alignment.Top
                                ) {
                                    HeaderText(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        text = LocalizationManager.statsRank(),
                                        color = colorFooterIcon,
                                        textAlign = TextAlign.Start,
                                        fontSize = 14.sp
                                    )
                                    HeaderText(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        text = LocalizationManager.statsTeamName(),
                                        color = colorFooterIcon,
                                        textAlign = TextAlign.Start,
                                        fontSize = 14.sp
                                    )
                                    HeaderText(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        text = LocalizationManager.taskPoints(),
                                        color = colorFooterIcon,
                                        fontSize = 14.sp,
                                        textAlign = TextAlign.End
                                    )
                                }
                                if (list != null) {
                                    // weight(1f) gives the list the height between the caption row
                                    // and the footer row, so the footer stays visible while the
                                    // list scrolls. clipToBounds keeps scrolled items inside that
                                    // area.
                                    LazyColumn(
                                        modifier = Modifier
                                            .clipToBounds()
                                            .weight(1f)
                                    ) {
                                        // HighScoreTeamList returns a function that is invoked
                                        // here with the LazyColumn's LazyListScope receiver
                                        // (`this`), so the items it declares are added to this
                                        // list.
                                        HighScoreTeamList(
                                            hsTeamList = list,
                                            statisticViewModel = statisticViewModel
                                        )(this)
                                    }
                                }
                                Row(
                                    Modifier
                                        .background(colorHeader),
                                    horizontalArrangement = Arrangement.Start,

                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Footer row for the player's own team, drawn in footer
                                    // colours. The cast requires myTeamStatistic to be a non-null
                                    // HSTeam at this point, and the rank shown is read from that
                                    // same object.
                                    HighScoreItem(
                                        team = myTeamStatistic as HSTeam,
                                        isFooterView = true,
                                        rank = myTeamStatistic.rank,
                                        onSelectedItem = HighScoreScreenCurrentTeamClick(
                                            statisticViewModel = statisticViewModel
                                        )
                                    )
                                }
                            }

                        }
                        // Written during composition after the enabled content is declared, so a
                        // later success clears an earlier empty state.
                        isEmptyView = false
                    } else {
                        // Covers a missing response as well as a disabled high score.
                        isEmptyView = true
                    }

                    // Compare dialogs depend only on the compare state. They can therefore open
                    // over the list, the coop view or the empty placeholder, as long as the high
                    // score request succeeded.
                    if (compareStatisticState.isSuccess()) {
                        if (compareStatisticState.isMyTeam()) {
                            // Closing clears the compare state, so the dialog stays closed.
                            MyTeamStatisticDialog(
                                myTeamStatistic = myTeamStatistic,
                                onClose = HighScoreStatisticResetAction(statisticViewModel)
                            )
                        } else {
                            // Used for any successful compare result that is not the player's own
                            // team.
                            CompareStatisticDialog(
                                response = compareStatisticState.statistic,
                                onClose = HighScoreStatisticResetDismissAction(statisticViewModel)
                            )
                        }
                    } else if (compareStatisticState.isError()) {
                        // The confirm action hands the context and the current compare state to
                        // HighScoreCompareErrorAction.
                        ShowMsg(
                            msg = compareStatisticState.message,
                            res = R.drawable.error,
                            onClose = HighScoreCompareErrorAction(
                                context = context,
                                statisticViewModel = statisticViewModel,
                                compareStateDelegate = compareStatisticStateDelegate
                            )
                        )
                    }
                } else if (highScoreState.isError()) {
                    // A failed high score request shows the placeholder behind the error message.
                    // The message's close action receives the high score view model and the state
                    // holder.
                    isEmptyView = true
                    // The confirm action hands the context and the current high score state to
                    // HighScoreErrorAction.
                    ShowMsg(
                        msg = highScoreState.message,
                        res = R.drawable.error,
                        onClose = HighScoreErrorAction(
                            context = context,
                            highScoreViewModel = highScoreViewModel,
                            highScoreStateDelegate = highScoreStateDelegate
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun EmptyHighScore() {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Loads the drawable as an ImageVector, and FillBounds stretches it to the fixed 80dp
        // square.
        val imageVector =
            ImageVector.vectorResource(id = R.drawable.menu_highscore)
        Image(
            imageVector = imageVector,
            contentDescription = "",
            modifier = Modifier.size(80.dp),
            colorFilter = ColorFilter.tint(colorSubtitle),
            contentScale = ContentScale.FillBounds
        )
        HeaderText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            text = LocalizationManager.menuHighScore(),
            color = colorSubtitle,
            overflow = TextOverflow.Ellipsis
        )
        DescriptionsText(
            text = LocalizationManager.statisticNoHighScore(),
            maxLines = 2,
            color = colorSubtitle,
            fontSize = 18.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
        )

    }
}

/**
 * Draws one team row: rank, circular team icon, name, then points with a star pushed to the far
 * end. rank is passed separately from team, so the caller decides what rank text is shown.
 * isFooterView only switches every colour from colorText to colorFooterIcon.
 */
@Composable
internal fun HighScoreItem(
    team: HSTeam, rank: String, isFooterView: Boolean,
    onSelectedItem: (HSTeam) -> Unit
) {
    Row(
        Modifier
            .padding(6.dp, 6.dp)
            .clickable {
                // The whole row is the click target and hands back the same team it draws.
                onSelectedItem(team)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A fixed 18dp box keeps rank numbers of different lengths from shifting the icon and
        // name.
        Box(
            modifier = Modifier
                .padding(6.dp)
                .size(18.dp), contentAlignment = Alignment.Center
        ) {
            DescriptionsText(
                text = rank,
                modifier = Modifier.align(Alignment.Center),
                color = if (isFooterView) colorFooterIcon else colorText,
                maxLines = 1
            )
        }
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The team icon is loaded from team.imagePath, with a Person icon as placeholder. The
            // same tint as the row text is applied to the icon, and the clip makes it round.
            DorvarioMedia(
                modifier = Modifier
                    .padding(6.dp, 0.dp)
                    .size(32.dp)
                    .clip(CircleShape),

                media = TeamIconFileToDownload.initWithUrl(team.imagePath),
                placeHolder = rememberVectorPainter(Icons.Filled.Person),
                colorFilter = ColorFilter.tint(if (isFooterView) colorFooterIcon else colorText)
            )
        }

        // One line only, so a long team name cannot make the row taller.
        DescriptionsText(
            text = team.teamName, textAlign = TextAlign.Start, color = if (isFooterView) {
                colorFooterIcon
            } else {
                colorText
            }, maxLines = 1, modifier = Modifier
                .padding(6.dp, 0.dp)
                .align(Alignment.CenterVertically)
        )
        // Takes all remaining width, which pushes the points and the star to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        DescriptionsText(
            text = team.points.toString(), textAlign = TextAlign.End, color = if (isFooterView) {
                colorFooterIcon
            } else {
                colorText
            }, maxLines = 1,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
        // Decorative star after the points. A null contentDescription keeps it out of
        // accessibility output.
        Icon(
            imageVector = Icons.Filled.Star,
            contentDescription = null, tint = if (isFooterView) {
                colorFooterIcon
            } else {
                colorText
            }, modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(
                    start = 6.dp
                )
        )
    }
}
