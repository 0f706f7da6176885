/*
 * Maps integer status codes to task states through id; getTypeByInt turns any unknown code, e.g. 0
 * or 7, into NotSupported, while 3 gives Solved.
 */
package com.dorvario.tasks

enum class TaskStatus(val id: Int) {
    NotSupported(-1),
    Active(1),
    Inactive(2),
    Solved(3),
    Failed(4);

    companion object {
        fun getTypeByInt(type: Int): TaskStatus {
            return when(type) {
                Active.id -> Active
                Inactive.id -> Inactive
                Solved.id -> Solved
                Failed.id -> Failed
                else -> NotSupported
            }
        }
    }
}
