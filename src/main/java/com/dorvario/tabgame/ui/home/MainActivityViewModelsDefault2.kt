/*
 * Returns the activity's ViewModelStore from a no-argument function.
 */
package com.dorvario.tabgame.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelsDefault2(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    /**
     * Looked up at each call, not when the object is built.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
