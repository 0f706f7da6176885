/*
 * Hands out the activity's default ViewModel factory through a no-argument function.
 */
package com.dorvario.tabgame.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityViewModelsDefault16(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    /**
     * Looked up at each call, not when the object is built.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
