/*
 * Success callback for a check-in that flags a shared boolean, then asynchronously emits
 * CheckinDone and solves info-spot tasks.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tasks.TaskData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class CheckinTaskLaunch(
    private val success: Ref.BooleanRef,
    private val model: TaskDetailViewModel,
    private val task: TaskData
) : () -> Unit {
    override fun invoke() {
        // This is set before launching, so it is already true when invoke returns.
        success.element = true
        model.clientScope.launch {
            model._effect.emit(TaskDetailEffect.CheckinDone)
            if (task.isInfoSpot) {
                model.onSolved()
            }
        }
    }
}
