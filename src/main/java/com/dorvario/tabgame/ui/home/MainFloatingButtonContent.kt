/*
 * Composable that wires the floating button to the shared menu and sheet state: each press flips
 * the menu between expanded and collapsed, and hides the bottom sheet if it is showing.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MainFloatingButtonContent(
    activity: MainActivity,
    powerMenuState: MutableState<MultiFabState>,
    bottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    // Any value other than EXPANDED becomes EXPANDED, so a press on a collapsed menu opens it.
    FloatingButton(activity.mChatViewModel, onState = {
        powerMenuState.value = if (powerMenuState.value == MultiFabState.EXPANDED) {
            MultiFabState.COLLAPSED
        } else {
            MultiFabState.EXPANDED
        }
        if (bottomSheetState.isVisible) scope.launch { bottomSheetState.hide() }
    })
}
