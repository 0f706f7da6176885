/*
 * Coroutine helpers: launchIgnored starts a suspend block and discards its Job, and update changes
 * a MutableStateFlow atomically.
 */
@file:JvmName("SharedViewModelKt")

package com.dorvario.tabgame.viewmodels.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun CoroutineScope.launchIgnored(
    function: suspend () -> Unit,
) {
    this.launch {
        function()
    }
}

fun <T> MutableStateFlow<T>.update(function: (T) -> T) {
    while (true) {
        val prev = value
        val next = function(prev)
        // If another writer changed value after it was read, compareAndSet fails and the loop
        // calls function again on the newer value.
        if (compareAndSet(prev, next)) return
    }
}
