/*
 * Shows a full-screen dialog with the user's team statistics, and a grid of up to five task
 * clusters, each drawn as a coin image with its task count. MyTeamStatisticDialog opens the
 * Dialog, and ContentBody puts HeaderView above MyTeamStatisticScreen inside a card. The onClose
 * callback is passed down unchanged, so the system dismiss request and the header's cancel icon
 * both end in the same call. ClusterView depends on CoinIconAndCount for each grid cell.
 */
package com.dorvario.tabgame.ui.statistic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.SocialDistance
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.graphics.drawable.toBitmap
import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.managers.LocalizationManager
import com.dorvario.models.Cluster
import com.dorvario.models.MyTeamStatistic
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalDiv
import com.dorvario.tabgame.ui.widgets.TitleAndValue
import com.dorvario.tabgame.ui.widgets.VerticalDivider

/**
 * Tag passed to Logger for this dialog's debug output.
 */
private const val LOG_TAG = "MyTeamStatisticDialog"

/**
 * Logs the team points on each composition, then hosts the content. usePlatformDefaultWidth =
 * false drops the platform's default dialog width, so the card's own setWidth modifier sets the
 * width.
 */
@Composable
fun MyTeamStatisticDialog(myTeamStatistic: MyTeamStatistic, onClose : () -> Unit) {
  Logger.d(LOG_TAG, "--myTeamStatistic_points: ${myTeamStatistic.points}")

  Dialog(
    onDismissRequest = onClose,
    properties = DialogProperties(usePlatformDefaultWidth = false),
  ) {
    ContentBody(myTeamStatistic, onClose)
  }
}

/**
 * The card fills the dialog's height, and its Column stacks the header on top with the statistics
 * screen below it, both aligned to the start edge.
 */
@Composable
private fun ContentBody(statistic: MyTeamStatistic, onClose : () -> Unit) {
  Card(
    modifier = Modifier.fillMaxHeight().setWidth().setSubMenuPadding(),
    shape = RoundedCornerShape(10.dp),
    backgroundColor = colorHeader,
    elevation = 4.dp
  ) {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      HeaderView(onClose)
      MyTeamStatisticScreen(statistic)
    }
  }
}

/**
 * SpaceBetween pushes the localized title to the left edge and the 40 dp cancel icon to the right
 * edge. Clicking the icon calls onClose directly.
 */
@Composable
private fun HeaderView(onClose : () -> Unit) {
  Row(
    modifier = Modifier
      .background(colorHeaderFooter)
      .fillMaxWidth()
      .padding(10.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    HeaderText(
      modifier = Modifier.padding(10.dp),
      text = LocalizationManager.statisticMyTeam(),
      color = colorFooterIcon
    )
    Icon(
      modifier = Modifier
        .size(40.dp)
        .clickable(onClick = onClose),
      imageVector = Icons.Filled.Cancel,
      contentDescription = "",
      tint = colorFooterIcon
    )
  }
}

/**
 * Lays out five fixed slots, three in the first row and two in the second, filled from taskCluster
 * by index. Each slot renders only when the list is long enough, so clusters past index 4 are not
 * shown. With three clusters, for example, the first row is full and the second row holds two
 * empty columns. Because weight(1f) is applied to every slot, empty slots still take their share
 * of the width.
 */
@Composable
fun ClusterView(myTeamStatistic : MyTeamStatistic) {
  Row(
    modifier = Modifier
      .heightIn(20.dp, 100.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {

    Column(
      modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .weight(1f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // This check is the same as size > 0, and it guards index 0 the way the later checks guard
      // indexes 1 to 4.
      if (myTeamStatistic.taskCluster.isNotEmpty()) {
        CoinIconAndCount(myTeamStatistic.taskCluster[0])
      }
    }
    VerticalDivider()

    Column(
      modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .weight(1f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      if (myTeamStatistic.taskCluster.size > 1) {
        CoinIconAndCount(myTeamStatistic.taskCluster[1])
      }
    }
    VerticalDivider()

    Column(
      modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .weight(1f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      if (myTeamStatistic.taskCluster.size > 2) {
        CoinIconAndCount(myTeamStatistic.taskCluster[2])
      }
    }
  }
  // Nothing wraps the two rows and this divider, so the caller's layout decides how they are
  // arranged.
  HorizontalDiv()
  Row(
    modifier = Modifier
      .heightIn(20.dp, 100.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {

    Column(
      modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .weight(1f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      if (myTeamStatistic.taskCluster.size > 3) {
        CoinIconAndCount(myTeamStatistic.taskCluster[3])
      }
    }
    VerticalDivider()

    Column(
      modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .weight(1f),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      if (myTeamStatistic.taskCluster.size > 4) {
        CoinIconAndCount(myTeamStatistic.taskCluster[4])
      }
    }
  }
}

/**
 * Draws one grid cell. The coin image is optional, but the count text is always shown.
 */
@Composable
private fun CoinIconAndCount(cluster : Cluster) {
  // The drawable is read and converted to an ImageBitmap on every composition, because the result
  // is not remembered. If any step in the chain gives null, the image is skipped.
  val image = DorvarioFile(cluster.defaultCoinImage).getDrawable()?.toBitmap()?.asImageBitmap()
  if (image != null) {
    Image(
      bitmap = image,
      contentDescription = "",
      modifier = Modifier
        .padding(6.dp)
        .size(36.dp),
    )
  }

  // A taskCount of 3 renders as "3X".
  val count = "${cluster.taskCount}X"
  HeaderText(
    modifier = Modifier.padding(6.dp),
    text = count,
    fontSize = 14.sp
  )
}
