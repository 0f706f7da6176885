/*
 * Shared coroutine dispatchers: Main for UI work, Default for background work.
 */
package com.dorvario

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
