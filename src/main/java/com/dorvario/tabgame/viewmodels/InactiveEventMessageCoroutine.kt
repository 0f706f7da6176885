/*
 * Emits an ErrorMessage effect for a task whose event is inactive, pairing a localized title with
 * a localized error text. Because it is a suspend function, it must be called from a coroutine.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tasks.TaskData

internal suspend fun TaskDetailViewModel.emitInactiveEventError(task: TaskData) {
    val title = LocalizationManager.taskEventNotActive()
    val errorMessage = LocalizationManager.errorCodeEventIsInactive()
    _effect.emit(
        TaskDetailEffect.ErrorMessage(
            task,
            MsgContent(
                title,
                errorMessage
            )
        )
    )
}
