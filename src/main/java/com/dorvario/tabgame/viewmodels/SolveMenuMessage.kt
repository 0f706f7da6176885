/*
 * Shows caller-supplied text under a localized menu-task title, as an error-message effect
 * attached to whatever task is current when invoke runs.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent

internal class SolveMenuMessage(private val viewModel: TaskDetailViewModel, private val text: String) {
    suspend operator fun invoke() {
        val data = viewModel.currentTask
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                data,
                MsgContent(LocalizationManager.menuTask(), text)
            )
        )
    }
}
