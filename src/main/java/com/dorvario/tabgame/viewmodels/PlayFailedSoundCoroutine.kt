/*
 * Emits the PlayFailedSound effect, so it needs a coroutine caller.
 */
package com.dorvario.tabgame.viewmodels

internal suspend fun TaskDetailViewModel.playFailedSound() {
    _effect.emit(TaskDetailEffect.PlayFailedSound)
}
