/*
 * Reports whether auto check-in is on, asking EventManager on every call.
 */
package com.dorvario.tasks

import com.dorvario.managers.EventManager

internal object AutoCheckinOnCheck : (() -> Boolean) {
    override fun invoke() = EventManager.isAutoCheckinOn()
}
