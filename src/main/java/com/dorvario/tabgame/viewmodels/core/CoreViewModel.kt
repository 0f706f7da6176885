/*
 * Base ViewModel that exposes viewModelScope as clientScope, so coroutines launched there are
 * cancelled when the ViewModel is cleared.
 */
package com.dorvario.tabgame.viewmodels.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope

open class CoreViewModel: ViewModel() {
    val clientScope: CoroutineScope = viewModelScope

    override fun onCleared() {
        super.onCleared()
    }
}
