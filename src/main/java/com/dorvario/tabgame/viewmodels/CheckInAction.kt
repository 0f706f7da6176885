/*
 * Wraps a check-in as a no-argument function and stores its Boolean result in a shared reference
 * that the caller reads afterward.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tasks.TaskData
import kotlin.jvm.internal.Ref

internal class CheckInAction(
    private val success: Ref.BooleanRef,
    private val viewModel: TaskDetailViewModel,
    private val task: TaskData,
) : () -> Unit {
    override fun invoke() {
        success.element = viewModel.checkinTaskByCheckinType(task)
    }
}
