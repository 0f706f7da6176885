/*
 * Emits an error-message effect for the view model's current task, with a localized event-inactive
 * title and error-code text. Emitting suspends, so invoke must run inside a coroutine.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent

internal class EventNotActiveMessage(private val viewModel: TaskDetailViewModel) {
    suspend operator fun invoke() {
        val data = viewModel.currentTask
        viewModel._effect.emit(
            TaskDetailEffect.ErrorMessage(
                data,
                MsgContent(
                    LocalizationManager.taskEventNotActive(),
                    LocalizationManager.errorCodeEventIsInactive()
                )
            )
        )
    }
}
