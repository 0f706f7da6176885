package com.dorvario.tabgame.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorBtnPrimaryDefault
import com.dorvario.tabgame.ui.theme.colorBtnTextDefault
import com.dorvario.tabgame.ui.theme.colorFooterIconSelectedDefault
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.ProgressBar
import com.dorvario.tabgame.ui.widgets.WebPageScreenLoadFromAsset
import java.io.IOException

private const val LOG_TAG = "Splash"

@Composable
fun SplashProgress() {
    Image(
        painter = painterResource(R.drawable.splash_bg),
        modifier = Modifier.fillMaxSize(),
        contentDescription = null,
        contentScale = ContentScale.Crop
    )
    ProgressBar(color = colorFooterIconSelectedDefault)
}

@Composable
fun SplashProgress2() {
    // Box draws its children in order, so the background sits under the logo and the progress bar.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.splash_bg),
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Image(
            painter = painterResource(R.drawable.splash_logo),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
        )
        ProgressBar(color = colorFooterIconSelectedDefault)
    }
}

@Composable
fun SplashProgress3() {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.splash_bg),
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.splash_header),
                modifier = Modifier.fillMaxHeight(0.45f),
                contentDescription = null,
                contentScale = ContentScale.FillHeight,
            )
            // This spacer pushes the logo and the progress bar further down, below the header.
            Spacer(modifier = Modifier.fillMaxHeight(0.4f))
            Image(
                painter = painterResource(R.drawable.splash_logo),
                contentDescription = null,
                contentScale = ContentScale.Inside,
            )
            ProgressBar(color = colorFooterIconSelectedDefault)
        }

    }
}

@Composable
fun ShowPrivacyPolicyDialog(onOk: () -> Unit) {
    // The empty dismiss callback and the disabled back-press and outside-click dismissal mean that
    // only the button closes this dialog, through onOk.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Column(
            modifier = Modifier
                .setWidth()
                .padding(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackgroundDefault),
            horizontalAlignment = Alignment.Start
        ) {
            val context = LocalContext.current
            var assetsUrl = "file:///android_asset/privacy_policy_${LocalizationManager.langId()}.html"
            // Fall back to the English policy when none exists for the current language
            try {
                // A null listing counts as empty, which forces the English fallback.
                val list = context.assets.list("")?.toMutableList() ?: mutableListOf()
                // The asset root is searched by bare file name, so with langId "de" the check
                // looks for "privacy_policy_de.html".
                if (!list.contains(assetsUrl.substringAfterLast("/"))) {
                    assetsUrl = "file:///android_asset/privacy_policy_en.html"
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            WebPageScreenLoadFromAsset(
                assetsUrl = assetsUrl,
                modifier = Modifier.weight(1f)
            )
            DorvarioButton(modifier = Modifier
                .align(Alignment.End)
                .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 10.dp),
                onClick = { onOk() },
                title = LocalizationManager.accept(),
                colorBackground = colorBtnPrimaryDefault,
                colorTitle = colorBtnTextDefault
            )
        }
    }
}
