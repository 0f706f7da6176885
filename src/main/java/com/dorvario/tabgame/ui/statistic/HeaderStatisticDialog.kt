package com.dorvario.tabgame.ui.statistic

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.tabgame.viewmodels.StatisticViewModel

/**
 * The team statistic that the toolbar's statistic button slides up from the bottom. It is loaded
 * again each time the sheet starts to open.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HeaderStatisticDialog(sheetState: ModalBottomSheetState, model: StatisticViewModel = viewModel()) {
    val uiState by model.myTeamStatisticState.collectAsState()
    LaunchedEffect(sheetState.targetValue) {
        if (sheetState.targetValue != ModalBottomSheetValue.Hidden) model.getMyTeamStatistics()
    }
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = { MyTeamStatisticScreen(uiState.myTeamStatistic) }
    ) {}
}
