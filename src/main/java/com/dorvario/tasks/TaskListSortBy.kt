/*
 * Lists the sort orders a task list offers, each with a localized label and an enabled flag; only
 * DISTANCE can be disabled, and only while GPS is off.
 */
package com.dorvario.tasks

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

enum class TaskListSortBy {
    NUMBER,
    POINTS,
    NAME,
    DISTANCE,
    ICON;

    /**
     * Asks LocalizationManager again on each read; the enum keeps no copy of the text.
     */
    val label: String get() {
        return when (this) {
            NUMBER -> LocalizationManager.sortByNumber()
            POINTS -> LocalizationManager.sortByPoints()
            NAME -> LocalizationManager.sortByName()
            DISTANCE -> LocalizationManager.sortByDistance()
            ICON -> LocalizationManager.sortByIcon()
        }
    }

    /**
     * For example, with GPS disabled, NAME stays enabled and DISTANCE does not.
     */
    val isEnabled: Boolean
        get() {
            return !EventManager.isGPSDisabled() || this != DISTANCE
        }
}
