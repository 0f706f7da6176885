/*
 * Orders the task screen stages INFO, TASK, FEEDBACK; comparisons follow that declaration order.
 */
package com.dorvario.tasks

enum class TaskViewState {
    INFO,
    TASK,
    FEEDBACK;

    /**
     * True when this stage is the same as viewState or comes after it, e.g. TASK.isAtLeast(INFO)
     * is true and TASK.isAtLeast(FEEDBACK) is false; both whens are exhaustive, so a new stage
     * will not compile until it is added to them.
     */
    fun isAtLeast(viewState: TaskViewState): Boolean {
        return when (this) {
            INFO -> {
                when (viewState) {
                    INFO -> true
                    TASK -> false
                    FEEDBACK -> false
                }
            }
            TASK -> {
                when (viewState) {
                    INFO -> true
                    TASK -> true
                    FEEDBACK -> false
                }
            }
            FEEDBACK -> {
                when (viewState) {
                    INFO -> true
                    TASK -> true
                    FEEDBACK -> true
                }
            }
        }
    }

    /**
     * For example, INFO.isLowerThan(TASK) is true and FEEDBACK.isLowerThan(FEEDBACK) is false.
     */
    fun isLowerThan(viewState: TaskViewState): Boolean {
        return !isAtLeast(viewState)
    }
}
