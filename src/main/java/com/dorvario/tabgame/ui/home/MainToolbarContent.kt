/*
 * Composable that connects the toolbar's stats and settings buttons to the shared menu and
 * bottom-sheet state. Both buttons first collapse an expanded floating menu. The stats button then
 * toggles the bottom sheet, while the settings button hides any visible sheet and opens
 * SettingsActivity from the given context.
 */
package com.dorvario.tabgame.ui.home

import android.content.Context
import android.content.Intent

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import com.dorvario.tabgame.ui.settings.SettingsActivity
import com.dorvario.tabgame.ui.toolbars.Toolbar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MainToolbarContent(
    activity: MainActivity,
    powerMenuState: MutableState<MultiFabState>,
    bottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    context: Context
) {
    // Show and hide are suspend calls, so they run in the passed scope. The visibility check picks
    // hide when the sheet is showing and show otherwise, which makes the button a toggle.
    Toolbar(activity.mainViewModel, onClickStatsBtn = {
        if (powerMenuState.value == MultiFabState.EXPANDED) {
            powerMenuState.value = MultiFabState.COLLAPSED
        }
        if (bottomSheetState.isVisible) scope.launch { bottomSheetState.hide() }
        else scope.launch { bottomSheetState.show() }
    }, onSettingsClick = {
        if (powerMenuState.value == MultiFabState.EXPANDED) {
            powerMenuState.value = MultiFabState.COLLAPSED
        }
        if (bottomSheetState.isVisible) scope.launch { bottomSheetState.hide() }
        ContextCompat.startActivity(
            context, Intent(context, SettingsActivity::class.java), null
        )
    })
}
