/*
 * Chooses CreationExtras: the producer's result if there is one, else the activity's defaults.
 */
package com.dorvario.tabgame.ui.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MainActivityViewModelsDefault12(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * A null producer, or a producer that returns null, falls back to the defaults.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
