/*
 * Renders a settings card that lists device and app facts as label/value rows: the OS name, the
 * app version, an SDK version shown only in debug mode, counts of queued media, results and chat
 * messages, and whether offline data has been downloaded. DeviceInfoView reads each value from
 * singleton managers during composition and passes the label and value to InfoItem. InfoItem picks
 * a tablet row or a phone column and delegates both texts to Item. Only the app-version row passes
 * a click handler, which counts taps and opens the developer screen on the seventh.
 */
package com.dorvario.tabgame.ui.settings.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dorvario.isTablet
import com.dorvario.platformName
import com.dorvario.client.RequestClient
import com.dorvario.managers.DebugManager
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.ui.developer.DeveloperActivity
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorSubtitleDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.ixtanix.UtilsIxtanix
import com.dorvario.websocket.WebSocketManager

@Composable
fun DeviceInfoView(modifier: Modifier) {

    // The context is captured here because the click lambda runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current

    Column(modifier) {
        HeaderText(
            text = LocalizationManager.settingsDeviceInformation(),
            color = colorBackgroundDefault,
            textAlign = TextAlign.Start
        )

        Card(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxSize(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorBackgroundDefault,
            elevation = 4.dp
        ) {
            Column(Modifier.padding(10.dp)) {
                InfoItem(
                    LocalizationManager.deviceSystemVersion(),
                    platformName()
                )

                // Seven taps on the app version open the developer screen.
                var developerCount by rememberSaveable { mutableStateOf(0) }
                InfoItem(
                    key = LocalizationManager.deviceAppVersion(),
                    value = SettingsManager.appVersion,
                    onClick = {
                        developerCount++

                        if (developerCount >= 7) {
                            // The counter is reset before launching, so another seven taps are
                            // needed next time. For example, taps one to six only increment it,
                            // and tap seven sets it back to 0 and starts the activity.
                            developerCount = 0
                            val intent =
                                Intent(context, DeveloperActivity::class.java)
                            ContextCompat.startActivity(context, intent, null)
                        }
                    }
                )

                // This row is shown only while debug mode is on, so the number of rows differs
                // between debug and normal use.
                if (DebugManager.isInDebugMode()) {
                    InfoItem("AR Version", UtilsIxtanix.SDKVersion)
                }

                // These counts are read while composing, so the shown numbers come from the queue
                // state at the last recomposition of this view.
                InfoItem(
                    LocalizationManager.deviceUnsentMedia(),
                    RequestClient.queueCountFiles().toString()
                )
                InfoItem(
                    LocalizationManager.deviceUnsentResults(),
                    RequestClient.queueCountSolves().toString()
                )
                InfoItem(
                    LocalizationManager.deviceUnsentChat(),
                    WebSocketManager.messagesCountInQueue.toString()
                )

                // A timestamp of exactly 0 means never downloaded. Any other value, however old,
                // shows the downloaded label.
                val status = if (EventManager.offlineDataDownloadedTimestamp == 0L) {
                    LocalizationManager.settingsPackAndGoNotDownloaded()
                } else {
                    LocalizationManager.settingsPackAndGoDownloaded()
                }

                InfoItem(
                    key = LocalizationManager.settingsPackAndGo(),
                    value = status
                )
            }
        }
    }
}

@Composable
private fun InfoItem(key: String, value: String, onClick: (() -> Unit)? = null) {
    // Layout is chosen on every call, so tablets get label and value side by side and phones get
    // them stacked.
    if (isTablet()) {
        // clickable is applied even when onClick is null, so rows without a handler still take
        // taps and show feedback but do nothing.
        Row(
            modifier = Modifier
                .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 6.dp)
                .clickable { onClick?.invoke() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Item(
                key = key,
                value = value,
                modifier = Modifier
                    .padding(6.dp)
                    .weight(1f)
            )
        }
    } else {
        Column(
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, end = 10.dp)
                .clickable { onClick?.invoke() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Item(key = key, value = value, modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
private fun Item(key: String, value: String, modifier: Modifier) {
    // The same modifier goes to both texts. In the tablet Row each text gets weight 1f and they
    // split the width equally. In the phone Column each text fills the width and they stack.
    HeaderText(modifier, text = key, color = colorTextDefault, fontSize = 16.sp)
    DescriptionsText(text = value, modifier = modifier, color = colorSubtitleDefault, fontSize = 16.sp)
}
