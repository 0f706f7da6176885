/*
 * Hides the given modal bottom sheet, suspending the calling coroutine until the hide animation
 * ends.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideBottomSheet(mBottomSheetState: ModalBottomSheetState) {
    mBottomSheetState.hide()
}
