/*
 * Shows a settings section that reports whether offline data has been downloaded and lets the user
 * start a download. The download timestamp held by EventManager is copied into remembered Compose
 * state, with 0L meaning nothing is downloaded. Tapping the download icon calls the
 * SettingsViewModel's offline media download and passes it a callback that rereads the timestamp
 * into that state. Writing the state recomposes the status line and the optional date row, so the
 * screen tracks the stored timestamp only through that callback.
 */
package com.dorvario.tabgame.ui.settings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.system.DorvarioDate
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorLinkTextDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer10dp
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer20dp
import com.dorvario.tabgame.viewmodels.SettingsViewModel

private const val LOG_TAG = "PackAndGoView"

@Composable
fun PackAndGoView(
    modifier: Modifier = Modifier,
    model: SettingsViewModel = viewModel()
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HeaderText(
            text = LocalizationManager.settingsPackAndGo(),
            color = colorBackgroundDefault,
            textAlign = TextAlign.Start
        )

        // fillMaxSize lets the card take all space its parent allows below the header, after the
        // 10dp top padding.
        Card(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxSize(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // remember reads EventManager.offlineDataDownloadedTimestamp only on the first
                // composition; later changes to that field are not observed here unless the
                // download callback copies them in.
                var state by remember { mutableStateOf(EventManager.offlineDataDownloadedTimestamp) }
                // Only exactly 0L picks the "not downloaded" message; any other value, even a
                // negative one, is shown as downloaded.
                val text = if (state == 0L) LocalizationManager.settingsPackAndGoNotDownloaded() else LocalizationManager.settingsPackAndGoDownloaded()

                HorizontalSpacer20dp()
                DescriptionsText(
                    text = LocalizationManager.settingsPackAndGoMessage(),
                    color = colorSubtitleDefault
                )
                HorizontalSpacer20dp()
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally),
                    color = colorTextDefault,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    )

                HorizontalSpacer10dp()
                // The icon itself is the tap target, and nothing here blocks repeated taps while a
                // download is running.
                Icon(
                    imageVector = Icons.Filled.Download,
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            // The lambda handed to the view model is the only place in this view
                            // that writes state, so the status text changes only when the view
                            // model invokes it.
                            model.onOfflineMediaDownload {
                                // Assigning state makes Compose recompose this Column, which
                                // recomputes text and shows or hides the date row.
                                state = EventManager.offlineDataDownloadedTimestamp
                            }
                        },
                    tint = colorLinkTextDefault,
                    )

                // The date row appears only for a nonzero timestamp, so DorvarioDate is never built
                // from the 0L marker.
                if (state != 0L) {
                    HorizontalSpacer10dp()
                    // The date string is rebuilt from the timestamp on each recomposition, so it
                    // always matches the current state value.
                    val dateText = DorvarioDate(state).getDateString()
                    Text(
                        text = dateText,
                        modifier = Modifier
                            .padding(8.dp)
                            .align(Alignment.CenterHorizontally),
                        color = colorTextDefault,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
