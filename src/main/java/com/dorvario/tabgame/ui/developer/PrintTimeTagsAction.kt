/*
 * Developer action that asks TimerManager to print its recorded time tags.
 */
package com.dorvario.tabgame.ui.developer

import com.dorvario.managers.TimerManager

object PrintTimeTagsAction : () -> Unit {
    override fun invoke() {
        TimerManager.printTimeTags()
    }
}
