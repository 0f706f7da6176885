/*
 * Flags check-in success in a shared boolean, then emits the CheckinDone effect.
 */
package com.dorvario.tabgame.viewmodels

import kotlin.jvm.internal.Ref

internal suspend fun TaskDetailViewModel.markCheckinSuccess(success: Ref.BooleanRef) {
    success.element = true
    _effect.emit(TaskDetailEffect.CheckinDone)
}
