/*
 * Renders the language picker in settings: a header, then a card with a scrolling list of the
 * languages held by the settings view model, each row showing an icon and a name. Tapping a row
 * passes that language's code to reCheckinEventController. The screen then watches
 * reLoadEventAndTaskListState. Once event data is loaded it restarts MainActivity, and on error it
 * shows a message whose dismissal calls clearReCheckinEventController.
 */
package com.dorvario.tabgame.ui.settings.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorHeaderContentDefault
import com.dorvario.tabgame.ui.theme.colorHeaderDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.Language
import com.dorvario.tabgame.viewmodels.SettingsViewModel

private const val LOG_TAG = "LanguageView"

@Composable
fun LanguageView(
    modifier: Modifier = Modifier,
    model: SettingsViewModel = viewModel() ) {
    val context = LocalContext.current
    // Collecting the flow as state recomposes this function on every new reload state, and that
    // recomposition re-runs the loaded and error checks below.
    val state = model.reLoadEventAndTaskListState.collectAsState()
    // Once the reload reports the event data as loaded, MainActivity is started again in a fresh
    // task, so no screen built before the language change stays on the back stack. It is started
    // once while that state holds, not on every recomposition.
    if (state.value.isEventDataLoaded()) {
        // Because the key is Unit, recompositions inside this branch keep the same effect. It
        // fires again only if the branch leaves composition and later comes back.
        LaunchedEffect(Unit) {
            Intent(context, MainActivity::class.java).also {
                // Finish activities above an existing MainActivity
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Start in a new task with a cleared back stack
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(it)
            }
        }
    } else if (state.value.isError()) {
        // The message stays on screen while isError() holds, and its dismiss callback asks the
        // view model to reset the reload state.
        ShowMsg(state.value.message, R.drawable.error) { model.clearReCheckinEventController() }
    }

    Column (modifier = modifier, verticalArrangement  = Arrangement.Top, horizontalAlignment  = Alignment.Start) {
        HeaderText(text = LocalizationManager.settingsLanguage(), color = colorBackgroundDefault, textAlign = TextAlign.Start)
        Card(modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxSize(), shape = RoundedCornerShape(10.dp), backgroundColor = colorBackgroundDefault, elevation = 4.dp) {
            val languagesList = model.languagesList
            LazyColumn (Modifier.clipToBounds()) {
                // The row callback ignores the Language value that InfoItem hands back and uses
                // the captured item's code instead. The two are the same, because InfoItem passes
                // back its own language.
                itemsIndexed(languagesList) { index, item ->
                    InfoItem(item,) { model.reCheckinEventController(item.code) }
                }
            }
        }
    }
}

/**
 * The row counts as selected when its code equals LocalizationManager.langId() at composition
 * time. Background and text colour use this same test, so a selected row shows
 * colorHeaderContentDefault text on colorHeaderDefault.
 */
@Composable
private fun InfoItem(language: Language, onSelectLanguage: (language: Language) -> Unit) {
    val mod = Modifier
        .background(if (language.code == LocalizationManager.langId()) colorHeaderDefault else colorBackgroundDefault)
        .padding(start = 10.dp, top = 6.dp, end= 10.dp, bottom = 6.dp)
    // Clickable comes after the padding in the modifier chain. So the touch target is the area
    // inside the 10 dp by 6 dp padding, while the background colour fills the whole row.
    Row (modifier = mod.clickable { onSelectLanguage(language) }, verticalAlignment = Alignment.CenterVertically){
        val painter: Painter = painterResource(language.Icon)
        Image(painter = painter, contentDescription = "", modifier = Modifier
            .padding(6.dp)
            .size(40.dp))
        val color = if (language.code == LocalizationManager.langId()) colorHeaderContentDefault else colorTextDefault
        // weight(1f) gives the name all the width left after the icon, which takes 52 dp (40 dp
        // plus 6 dp padding on each side). The text is centred within that space.
        Text(
            text = language.Name,
            modifier = Modifier
                .padding(6.dp)
                .fillMaxWidth()
                .weight(1.0f),
            color = color,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
